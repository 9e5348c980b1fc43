/*
 * All state is static, and the fields mirror the ge_config keys, which reloadSettings copies in
 * before most decisions, so every context sees one reminder. The calls follow this flow:
 * scheduleAt arms, refreshAlarm counts a re-arming after a restart, and cancelSchedule or
 * clearAlarm drop the reminder, each writing its change back with commit.
 */
package com.rentevo.galaxyempire.google.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rentevo.galaxyempire.google.broadcastreceiver.AlarmReceiver;

/**
 * The local "come back" reminder: one alarm at a time, kept in the ge_config preferences so that
 * BootListenerReceiver can arm it again after a restart. AlarmManager fires it into AlarmReceiver,
 * which posts the notification. The player's push switch (recevice_push_notification) turns it on
 * and off. No push server is involved.
 */
public class PushManager {
	public static Activity activity;
	public static Context context;

	private static SharedPreferences prefs;
	private static boolean enabled;
	/**
	 * -1 means no pending alarm, both here and in retryCount.
	 */
	private static long nextAlarmTime = -1;
	private static int retryCount = -1;

	/**
	 * context wins over activity; with both null, init cannot get preferences.
	 */
	private static Context getContext() {
		return context != null ? context : activity;
	}

	public static void init() {
		prefs = getContext().getSharedPreferences("ge_config", Context.MODE_PRIVATE);
	}

	public static void reloadSettings() {
		if (prefs == null) {
			init();
		}
		enabled = prefs.getBoolean("recevice_push_notification", true);
		nextAlarmTime = prefs.getLong("push_alarm_time", -1);
		retryCount = prefs.getInt("push_retry_count", -1);
	}

	public static boolean isEnabled() {
		reloadSettings();
		return enabled;
	}

	/**
	 * scheduleAt does not consult the switch itself; this is the separate test.
	 */
	public static boolean shouldSchedule() {
		return isEnabled();
	}

	/**
	 * 0 while the player keeps coming back before the reminder fires (next one in 24 hours), 1
	 * once a reminder has been shown unanswered (next one in 48 hours).
	 */
	public static int getScheduleType() {
		reloadSettings();
		// Starts at 0 and changes only in dropAlarm, and only when an alarm was pending.
		return prefs.getInt("push_schedule_type", 0);
	}

	public static boolean hasPendingAlarm() {
		// Reads the in-memory copy, so reloadSettings must run first when another context may have
		// written preferences.
		return nextAlarmTime != -1;
	}

	/**
	 * The alarm time still to come, -1 when none is set.
	 */
	public static long getNextAlarmTime() {
		return nextAlarmTime;
	}

	/**
	 * How often the pending alarm has been armed again after a restart, -1 when none is set.
	 */
	public static int getRetryCount() {
		return retryCount;
	}

	/**
	 * After a restart: counts one more arming of the pending alarm.
	 */
	public static void refreshAlarm() {
		reloadSettings();
		if (hasPendingAlarm()) {
			// Example: a count of 1 after one restart becomes 2; without a pending alarm nothing
			// is counted.
			retryCount++;
			prefs.edit().putInt("push_retry_count", retryCount).commit();
		}
	}

	/**
	 * Sets the reminder for the given time and arms it.
	 */
	public static void scheduleAt(Context ctx, long time) {
		context = ctx;
		reloadSettings();
		nextAlarmTime = time;
		retryCount = 0;
		// commit writes synchronously, so the stored time exists even if the process dies right
		// after.
		prefs.edit().putLong("push_alarm_time", time).putInt("push_retry_count", 0).commit();
		scheduleAlarm(ctx, time);
	}

	/**
	 * Arms AlarmManager for the reminder; a time already past fires at once.
	 */
	public static void scheduleAlarm(Context ctx, long time) {
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device; an alarm set with an equal
		// PendingIntent replaces the earlier one, which keeps one reminder at a time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, getAlarmIntent(ctx));
	}

	/**
	 * Drops the pending reminder before it fires; the next one comes after a day again.
	 */
	public static void cancelSchedule() {
		Context ctx = getContext();
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// cancel only matches when getAlarmIntent builds the same PendingIntent it armed with.
		alarmManager.cancel(getAlarmIntent(ctx));
		// Reloads so dropAlarm sees whether an alarm was really pending before it picks the
		// schedule type.
		reloadSettings();
		dropAlarm(0);
	}

	/**
	 * The reminder has been shown: nothing is pending any more, the next one waits two days.
	 */
	public static void clearAlarm() {
		dropAlarm(1);
	}

	/**
	 * Uses prefs directly, so init must have run.
	 */
	private static void dropAlarm(int nextScheduleType) {
		SharedPreferences.Editor editor = prefs.edit();
		// Without a pending alarm the type stays as it was. Example: clearAlarm sets 1, and a
		// cancelSchedule right after finds nothing pending and leaves 1.
		if (hasPendingAlarm()) {
			editor.putInt("push_schedule_type", nextScheduleType);
		}
		nextAlarmTime = -1;
		retryCount = -1;
		editor.remove("push_alarm_time").remove("push_retry_count").commit();
	}

	private static PendingIntent getAlarmIntent(Context ctx) {
		// Request code 0 and an intent naming only AlarmReceiver give the same PendingIntent on
		// every call, and FLAG_UPDATE_CURRENT keeps it current.
		return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
