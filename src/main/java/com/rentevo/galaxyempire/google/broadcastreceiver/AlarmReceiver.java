/*
 * Turns an alarm broadcast into a status-bar notification for the game. Each time it fires it
 * gives PushManager this receiver's context, runs its init and settings reload, and then asks
 * whether an alarm is pending. If one is, it builds the notification, picks which activity a tap
 * opens from GameHelper.paused, and picks the icon from the store channel. After posting, it
 * clears the pending alarm through PushManager.
 */
package com.rentevo.galaxyempire.google.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.LoginNotSuitableActivity;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.push.PushManager;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushManager.context = context;
        PushManager.init();

        PushManager.reloadSettings();

        // Nothing is shown unless PushManager reports a pending alarm, and clearAlarm is only
        // reached on that path.
        if (PushManager.hasPendingAlarm()) {

            // show real notification here
            Intent notificationIntent;
            System.out.println("test:  isGameExit"+ GameHelper.paused);
            // When GameHelper.paused is true, a tap opens LoginNotSuitableActivity. Otherwise it
            // opens PlanetActivity.
            if (GameHelper.paused) {
                notificationIntent = new Intent(context,
                        LoginNotSuitableActivity.class);
            } else {
                notificationIntent = new Intent(context, PlanetActivity.class);
                // NEW_TASK lets the activity start from a receiver's context. CLEAR_TOP brings an
                // existing PlanetActivity to the front and drops the activities above it.
                notificationIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent that already
            // exists gets this intent's extras instead of a new one being created.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            
            int iconRes = 0;
            // The four Rentevo channels get the Rentevo icon, and every other channel gets the
            // generic one.
            if(GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                    || GameConfig.platform == StoreChannel.Rentevo_KT
                    || GameConfig.platform == StoreChannel.Rentevo_LGT
                    || GameConfig.platform == StoreChannel.Rentevo_SKT)
            {
                iconRes = R.drawable.notification_icon_rentevo;
            }
            else{
                iconRes = R.drawable.notification_icon;
            }
            Notification n = new Notification(iconRes, "",
                    System.currentTimeMillis());
            n.defaults = Notification.DEFAULT_ALL;
            // OR-ing keeps any flags already set and adds auto-cancel, so the notification
            // disappears once it is tapped.
            n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;

            n.setLatestEventInfo(context, context
                    .getString(R.string.pushtitle), context
                    .getString(R.string.pushcontent), contentIntent);
            // The id is fixed, so a later alarm replaces this notification instead of stacking a
            // second one.
            nm.notify(723, n);

            PushManager.clearAlarm();
        }

    }
}
