/*
 * Runs on a broadcast: it may show a push notification right away, and it re-arms the alarm that
 * AlarmReceiver later handles. The notification is shown only when PushManager reports push as
 * enabled and GameHelper.screenReady is true, with the icon chosen by store channel as in
 * AlarmReceiver. After that, refreshAlarm is always called, and an alarm is scheduled only when
 * PushManager has a usable retry count and next alarm time.
 */
package com.rentevo.galaxyempire.google.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.push.PushManager;
import com.rentevo.galaxyempire.google.push.PushNotification;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class BootListenerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushManager.context = context;
        if (PushManager.isEnabled() && GameHelper.screenReady) {
            PushNotification push = new PushNotification(context);
            
            int iconRes = 0;
            if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                    || GameConfig.platform == StoreChannel.Rentevo_KT
                    || GameConfig.platform == StoreChannel.Rentevo_LGT
                    || GameConfig.platform == StoreChannel.Rentevo_SKT) {
                iconRes = R.drawable.notification_icon_rentevo;
            } else {
                iconRes = R.drawable.notification_icon;
            }
            push.setIcon(iconRes);
            push.show();
        }

        PushManager.refreshAlarm();

        int retryCount = PushManager.getRetryCount();
        // Minus one means no retry count, so scheduling happens only for counts 0 through 3. For
        // example, a count of 4 or of -1 skips scheduling entirely.
        if (retryCount != -1 && retryCount < 4) {
            long nextAlarmTime = PushManager.getNextAlarmTime();
            
            if (nextAlarmTime != -1) {
                // A stored time that has already passed is sent as 0 instead of the stale value.
                // For example, if the stored time is 1000 ms before now, scheduleAlarm gets 0. A
                // future time is passed through unchanged.
                if (nextAlarmTime < System.currentTimeMillis()) {
                    PushManager.scheduleAlarm(context, 0);
                } else {
                    PushManager.scheduleAlarm(context, nextAlarmTime);
                }
            }
        }

    }
}
