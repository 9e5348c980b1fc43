/*
 * Shows a single download notification and updates it with progress, always under ID 1. One shared
 * instance is kept, built with the first Context passed to getIntance; contexts passed later are
 * ignored. createNotification must run before progressUpdate, because it creates the Notification
 * and gets the NotificationManager that progressUpdate reuses. completed cancels the notification.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * A helper class to generate a notification and whenever running the library in
 * background observe the downloading process of the sdk.
 * 
 *
 */
public class NotificationHelper {

    // Singleton instance.
    private static NotificationHelper instance;

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private PendingIntent mContentIntent;

    private Context mContext;

    /**
     * notify and cancel both use this one ID, so each call replaces or removes the same
     * notification.
     */
    private int NOTIFICATION_ID = 1;

    private NotificationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Get the Notification Helper instance.
     * 
     * @param context
     * @return The Notification Helper instance.
     */
    public static NotificationHelper getIntance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }

        return instance;
    }

    /**
     * Create a new notification indicating that an download process has been
     * started.
     */
    @SuppressWarnings("deprecation")
	public void createNotification(Class activityClass) {
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) mContext.getSystemService(ns);

        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = "下载中，请稍候";
        long when = System.currentTimeMillis();

        mNotification = new Notification(icon, tickerText, when);

        Context context = mContext;
        CharSequence contentTitle = "Download state";
        CharSequence contentText = "Starting download";

        // Tapping the notification brings the given activity forward through a launcher-style
        // intent with REORDER_TO_FRONT.
        Intent notificationIntent = new Intent(context, activityClass);

        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // With request code 0 and FLAG_UPDATE_CURRENT, a repeated call updates the existing
        // PendingIntent instead of making a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Update the notification with the current progress.
     * 
     * @param downloadSize
     *            The size already downloaded
     * @param totalSize
     *            The total size of the download file
     */
    @SuppressWarnings("deprecation")
	public void progressUpdate(int downloadSize, int totalSize) {

        // The percent is computed in float and then truncated, so 2441 of 4882 shows 50%. The size
        // shown is the downloaded amount. A totalSize of 0 gives Infinity or NaN, which the int
        // cast turns into Integer.MAX_VALUE or 0.
        CharSequence contentText = String.format("已下载：%1$s ,大小：%2$s kb",
                (int) (downloadSize * 100f / totalSize) + "%", downloadSize);

        // On API 10 and below, the content intent passed is a PendingIntent from getActivity with
        // request code 0 and a null intent. Later versions are passed null instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            PendingIntent pending = PendingIntent.getActivity(mContext, 0, null, 0);
            mNotification.setLatestEventInfo(mContext, "下载状态", contentText, pending);
        } else {
            mNotification.setLatestEventInfo(mContext, "下载状态", contentText, null);
        }

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Remove the current running notification.
     */
    public void completed() {
        // The manager is set only by createNotification, so calling this earlier does nothing.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
