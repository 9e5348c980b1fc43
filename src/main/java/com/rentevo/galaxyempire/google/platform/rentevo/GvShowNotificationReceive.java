/*
 * Push-message receiver that turns a received intent into a status-bar notification. The base
 * receiver's onReceive is left in charge of dispatch. startCallbackIntent reads title and message
 * extras, builds a custom-layout notification that reopens the same intent when tapped, and posts
 * it under a new id each time.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.lib.GvC2dmReceiver;

public class GvShowNotificationReceive extends GvC2dmReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		super.onReceive(context, intent);
	}

	@Override
	public void startCallbackIntent(Context context, Intent intent) {

		Bundle props = intent.getExtras();
 
		String intentTitle = props.getString("title");
		String intentMessage = props.getString("message");
 
		// Request code 0 and no flags. The tap relaunches the received intent itself as an
		// activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
 
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.noti_gcm_bar);
		contentView.setImageViewResource(R.id.noti_gcm_icon, R.drawable.app_icon);
		// The message extra fills the layout's title view, while the title extra only becomes the
		// ticker text in the constructor below.
		contentView.setTextViewText(R.id.noti_gcm_title, intentMessage);
 
		Notification notification = new Notification(
					R.drawable.app_icon,
					intentTitle,
					System.currentTimeMillis());
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		// The pattern waits 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 500 ms.
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notification.vibrate = new long[] {100, 250, 100, 500};
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
 
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(nextNotificationId(), notification);
	}
	
	private int nextNotificationId() {
		
		// The id is the icon resource id plus a post-incremented counter, for example app_icon+0
		// and then app_icon+1. Successive posts get different ids, so none replaces an earlier
		// one.
		return R.drawable.app_icon + (lastState++);
	}
}
