/*
 * Starts NotificationService with two parallel arrays, one of texts and one of times, and checks
 * that each text is posted when its time comes. The service shows a running notification while it
 * waits and stops itself after the last post. GameHelper.paused decides which screen a reminder
 * opens: PlanetActivity while the game runs, LoginNotSuitableActivity otherwise. Because that flag
 * is static, the after step sets it back to true.
 */
package com.rentevo.galaxyempire.google.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.LoginNotSuitableActivity;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.lib.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The reminders of ended events that the planet screen hands to the service when the game goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    @After
    public void resetGame() {
        // Static, so it is reset to the not-running state before the next test.
        GameHelper.paused = true;
    }

    /**
     * Index i of contents goes with index i of times. startCommand is called with flags 0 and
     * start id 1.
     */
    private NotificationService start(String[] contents, long[] times) {
        Intent intent = new Intent(app, NotificationService.class).putExtra("notification_content", contents)
                .putExtra("notification_time", times);
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
    }

    private String opens(Notification n) {
        // Gives the class name of the screen the notification's PendingIntent would open.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void eachEndedEventIsPostedAtItsTimeAndTheServiceStopsAfterTheLast() throws Exception {
        // false means the game is running, so reminders should open PlanetActivity.
        GameHelper.paused = false;
        String upgrade = app.getString(R.string.notif_building_upgrade_tip, "Metal Mine", 5L);
        long now = System.currentTimeMillis();
        // One time is 1000 ms in the past and is due at once; the other is 300 ms ahead. They are
        // expected under ids 200 and 201, in array order.
        NotificationService service = start(new String[] {upgrade, "Fleet back"}, new long[] {now - 1000, now + 300});

        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.running), shadowOf(running).getContentText());
        // The service stopping itself shows that the last reminder has been handled.
        Background.await(() -> shadowOf(service).isStoppedBySelf());
        Notification first = posted.getNotification(200);
        assertEquals(upgrade, shadowOf(first).getContentText());
        assertEquals(app.getString(R.string.galaxyempire), shadowOf(first).getContentTitle());
        assertEquals(PlanetActivity.class.getName(), opens(first));
        assertEquals("Fleet back", shadowOf(posted.getNotification(201)).getContentText());
    }

    @Test
    public void whileTheGameIsNotRunningAReminderOpensTheLauncher() throws Exception {
        // While paused, the reminder opens LoginNotSuitableActivity instead of the planet screen.
        GameHelper.paused = true;
        start(new String[] {"Fleet back"}, new long[] {System.currentTimeMillis()});
        Background.await(() -> posted.getNotification(200) != null);
        assertEquals(LoginNotSuitableActivity.class.getName(), opens(posted.getNotification(200)));
    }
}
