/*
 * Wraps PushManager for one Context: the constructor hands that context to PushManager, register
 * arms a reminder 24 hours ahead, unregister cancels it, and show posts a reminder that is already
 * due and then clears it. prepare loads the stored state; the other methods reload or set it
 * themselves.
 */
package com.rentevo.galaxyempire.google.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.LoginNotSuitableActivity;

import java.util.Calendar;

/**
 * The player's side of the local reminder: register arms it, unregister drops it, show posts a
 * reminder that came due while nothing could fire it (the device was off, the alarm was lost).
 */
public class PushNotification {
	private final Context context;
	/**
	 * Default small icon; setIcon must come before show to take effect.
	 */
	private int icon = R.drawable.notification_icon;

	public PushNotification(Context context) {
		this.context = context;
		PushManager.context = context;
	}

	public void prepare() {
		PushManager.init();
		PushManager.reloadSettings();
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void show() {
		PushManager.reloadSettings();
		// Only a pending alarm whose time has passed is posted. Example: armed for 20:00, a call
		// at 21:00 posts it and a call at 19:00 does nothing.
		if (PushManager.hasPendingAlarm() && PushManager.getNextAlarmTime() <= System.currentTimeMillis()) {
			Intent intent = new Intent(context, LoginNotSuitableActivity.class);
			// NEW_TASK is needed because the context may not be an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification n = new Notification(icon, "", System.currentTimeMillis());
			// Auto cancel removes the notification once it is tapped.
			n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
			n.setLatestEventInfo(context, context.getString(R.string.pushtitle),
					context.getString(R.string.pushcontent), contentIntent);
			// the same id as AlarmReceiver's, so one reminder never shows twice
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(723, n);
			// Marks the reminder as shown, so the schedule type becomes 1.
			PushManager.clearAlarm();
		}
	}

	public void register() {
		Calendar calendar = Calendar.getInstance();
		// Adds 24 hours to now. Example: a call at 08:30 arms 08:30 the next day.
		calendar.add(Calendar.HOUR, 24);
		PushManager.scheduleAt(context, calendar.getTimeInMillis());
	}

	public void unregister() {
		PushManager.cancelSchedule();
	}
}
