/*
 * Exercises the local reminder end to end with Robolectric's alarm and notification shadows.
 * Registering through PushNotification arms an alarm, and fire() stands in for the system by
 * taking that alarm out and delivering its intent to the manifest's receivers. deliver() also
 * stands in for boot broadcasts. The tests check the alarm's timing, the posted notification and
 * the activity it opens, which depends on GameHelper.paused. They also check the limited re-arming
 * after reboots and a reminder that came due while the device was off.
 */
package com.rentevo.galaxyempire.google.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.LoginNotSuitableActivity;
import com.rentevo.galaxyempire.google.push.PushManager;
import com.rentevo.galaxyempire.google.push.PushNotification;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** The local reminder: armed with AlarmManager, posted by AlarmReceiver when it fires, armed again after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the application's AlarmManager and NotificationManager: the first shows armed
     * alarms, the second posted notifications.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    /** The system's part: hands the broadcast to each receiver of the manifest that takes it. */
    public static void deliver(Context context, Intent intent) throws Exception {
        // Asks PackageManager for every receiver the manifest registers for this intent, builds
        // each one by reflection through its no-argument constructor, and calls onReceive
        // directly.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0))
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context, intent);
    }

    /** The reminder's preferences as this test's application holds them. */
    @Before
    public void openPreferences() {
        // The context is set before init() so the reminder's preferences belong to this test's
        // application.
        PushManager.context = app;
        PushManager.init();
    }

    /** As in a process where the game has not run. */
    @After
    public void resetGame() {
        // Reset so that the next test starts with the game counted as not running unless it sets
        // the flag itself.
        GameHelper.paused = true;
    }

    /** The alarm goes off: AlarmManager sends its broadcast. */
    private Notification fire() throws Exception {
        // getNextScheduledAlarm removes the alarm from the shadow, so a fired alarm is no longer
        // pending.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        deliver(app, shadowOf(alarm.operation).getSavedIntent());
        // Looks up the notification posted under id 723; it is null if none was posted.
        return posted.getNotification(723);
    }

    private String opens(Notification n) {
        // The class name of the activity that the notification's content intent starts.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void theReminderFiresIntoAlarmReceiverWhichPostsItAndOpensTheGame() throws Exception {
        // The game counts as running, which decides the activity the notification opens.
        GameHelper.paused = false;
        long now = System.currentTimeMillis();
        new PushNotification(app).register();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm is due one day after registration; the one-minute margin absorbs the time the
        // register call itself takes.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 24 * 3600000L) < 60000);

        Notification n = fire();
        assertEquals(app.getString(R.string.pushtitle), shadowOf(n).getContentTitle());
        assertEquals(app.getString(R.string.pushcontent), shadowOf(n).getContentText());
        assertEquals(PlanetActivity.class.getName(), opens(n));
        // After firing, no alarm is pending and the schedule type reads 1.
        assertFalse(PushManager.hasPendingAlarm());
        assertEquals(1, PushManager.getScheduleType());
    }

    @Test
    public void whileTheGameIsNotRunningTheReminderOpensTheLauncher() throws Exception {
        new PushNotification(app).register();
        // Set after register() and before the alarm fires, so only the flag at firing time
        // matters.
        GameHelper.paused = true;
        assertEquals(LoginNotSuitableActivity.class.getName(), opens(fire()));
    }

    @Test
    public void afterARebootTheReminderIsArmedAgainThreeTimesAtMost() throws Exception {
        new PushNotification(app).register();
        // Taking the alarm out of AlarmManager stands for the reboot, which drops it.
        long time = alarms.getNextScheduledAlarm().triggerAtTime;
        // Each boot re-arms the alarm at the original trigger time and raises the retry count.
        // Taking the alarm out with getNextScheduledAlarm stands for the next reboot dropping it
        // again.
        for (int boot = 1; boot <= 3; boot++) {
            deliver(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            assertEquals(boot, PushManager.getRetryCount());
            assertEquals(time, alarms.getNextScheduledAlarm().triggerAtTime);
        }
        deliver(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // On the fourth boot the count is spent: nothing is armed and nothing is posted.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, posted.size());
    }

    @Test
    public void aReminderThatCameDueWhileTheDeviceWasOffIsShownAtBoot() throws Exception {
        // The reminder is scheduled one second in the past, and then the alarm is removed, as a
        // shutdown would remove it.
        PushManager.scheduleAt(app, System.currentTimeMillis() - 1000);
        alarms.getNextScheduledAlarm();
        deliver(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Notification n = posted.getNotification(723);
        assertEquals(app.getString(R.string.pushcontent), shadowOf(n).getContentText());
        // The overdue reminder is posted at boot instead of being re-armed, and it opens the
        // launcher because the game is not running.
        assertEquals(LoginNotSuitableActivity.class.getName(), opens(n));
        assertFalse(PushManager.hasPendingAlarm());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
