/*
 * Holds one scheduled notification. When the Timer fires it, the task asks the owning service to
 * build the notification and posts it under its id. It then stops the service if its own time is
 * at or past the latest time scheduled so far.
 */
package com.rentevo.galaxyempire.google.service;

import android.app.Notification;

import java.util.TimerTask;

class NotificationTask extends TimerTask {
    final private String content;
    final private long scheduledTime;

    final private int notificationId;

    final NotificationService owner;

    NotificationTask(NotificationService owner, int displayIndex, String contentText, long when) {
        super();
        this.owner = owner;
        notificationId = displayIndex;
        content = contentText;
        scheduledTime = when;
    }

    @Override
    public void run() {
        Notification notification = owner.buildNotification(content, scheduledTime);
        owner.notificationManager.notify(notificationId, notification);

        // 如果当前通知是所有通知中时间最晚的 (已经通知完所有的消息)
        if (scheduledTime >= owner.lastScheduledTime) {
            owner.stopSelf();
        }
    }

}
