/*
 * Schedules local notifications for given times and shows each one when its time arrives.
 * onStartCommand reads parallel arrays of texts and epoch-millisecond times, schedules one
 * NotificationTask per entry on a shared Timer, and raises lastScheduledTime to the latest time
 * seen. Each task calls back into buildNotification, posts through the shared notificationManager,
 * and stops the service once the latest time has fired. onCreate may first keep the service in the
 * foreground with a standing notice, and onDestroy cancels whatever is still pending.
 */
package com.rentevo.galaxyempire.google.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.activity.login.LoginNotSuitableActivity;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.GameConfig;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

    NotificationManager notificationManager;
    /**
     * Latest scheduled time in epoch milliseconds, and it only ever grows. For times 1000, 5000
     * and 3000 it ends at 5000, so only the task for 5000 stops the service.
     */
    long lastScheduledTime = 0L;
    /**
     * Created by the first start command and reused by later ones, so new entries join those still
     * pending. The daemon flag keeps its thread from holding the process alive.
     */
    private Timer timer;
    private CharSequence notificationTitle;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationTitle = getText(R.string.galaxyempire);
        // Runs after notificationTitle is set, because the standing notice shows it.
        startForegroundNotice();
        super.onCreate();
    }

    private void startForegroundNotice() {
        // The preference defaults to true, so the service goes to the foreground unless
        // "ge_config" stores false for this key.
        if (getSharedPreferences("ge_config", MODE_PRIVATE).getBoolean("service_run_on_foreground", true)) {
            // 持续运行一个通知。防止android系统杀后台
            int iconId = GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                    || GameConfig.platform == StoreChannel.Rentevo_KT
                    || GameConfig.platform == StoreChannel.Rentevo_LGT
                    || GameConfig.platform == StoreChannel.Rentevo_SKT ? R.drawable.icon72
                    : R.drawable.icon;
            Notification notification = new Notification(iconId, null, System.currentTimeMillis());
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, PlanetActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, notificationTitle, getText(R.string.running), contentIntent);
            // Id 1000 keeps the standing notice apart from the scheduled ones, which start at 200.
            startForeground(1000, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Entry i shows notificationContent[i] at notificationTime[i], so the time array must be
        // at least as long as the content array.
        String[] notificationContent = intent.getStringArrayExtra("notification_content");
        long[] notificationTime = intent.getLongArrayExtra("notification_time");
        if (timer == null) {
            timer = new Timer("Service Timer", true);
        }
        for (int i = 0; i < notificationContent.length; i++) {
            long time = notificationTime[i];
            if (lastScheduledTime < time) {
                lastScheduledTime = time;
            }
            // Ids come from the index alone, so entry i from a later command replaces a
            // still-visible notification from an earlier entry i.
            TimerTask operator = createTimerTask(notificationIdFor(i), notificationContent[i], time);
            // A Date that is already past makes the Timer run the task at once.
            timer.schedule(operator, new Date(time));
        }
        // If the system kills the service, it restarts it with the last intent, which rebuilds
        // this schedule.
        return START_REDELIVER_INTENT;
    }

    private int notificationIdFor(int index) {
        return index + 200;
    }

    private TimerTask createTimerTask(int displayIndex, String contentText,
                                      long when) {
        return new NotificationTask(this, displayIndex, contentText, when);
    }

    /**
     * Called on the timer thread when a task fires. DEFAULT_ALL adds the default sound, vibration
     * and lights, and FLAG_AUTO_CANCEL removes the notification once it is tapped.
     */
    final Notification buildNotification(String content, long when) {
        Notification notification;
        if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                || GameConfig.platform == StoreChannel.Rentevo_KT
                || GameConfig.platform == StoreChannel.Rentevo_LGT
                || GameConfig.platform == StoreChannel.Rentevo_SKT) {
            notification = new Notification(R.drawable.icon72, content, when);
        } else {
            notification = new Notification(R.drawable.icon, content, when);
        }
        Log.i("Notify", content + "  " + new Date(when).toLocaleString());
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent contentIntent = buildContentIntent();
        notification.setLatestEventInfo(this, notificationTitle, content, contentIntent);
        return notification;
    }

    // 构造点击之后的Intent，有可能是打开游戏，有可能是打开LoginNotSuitableActivity
    private PendingIntent buildContentIntent() {
        Intent intent;
        // The target is chosen from GameHelper.paused when the notification fires, not when it was
        // scheduled.
        if (GameHelper.paused) {
            intent = new Intent(this, LoginNotSuitableActivity.class);
        } else {
            intent = new Intent(this, PlanetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return PendingIntent.getActivity(NotificationService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps pending tasks from posting after the service is gone, and purge drops
        // them from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

}
