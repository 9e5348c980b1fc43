/*
 * Sends a push RECEIVE intent to the app and checks what the status bar shows. While push is off
 * nothing is posted. While it is on, the notification carries the title as ticker text and the
 * message in its custom view. Tapping it resolves to an alias whose target is
 * GvDrmLicensingActivity, and repeated deliveries each add a notification.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import static com.rentevo.galaxyempire.google.broadcastreceiver.ReminderTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.lib.push.C2dmRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A pushed message: the manifest's push receiver shows it in the status bar, and a tap opens the game. */
@RunWith(RobolectricTestRunner.class)
public class GvShowNotificationReceiveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps every posted notification so it can be counted.
     */
    private final ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    @Test
    public void aPushedMessageIsShownWhilePushIsOnAndOpensTheGameBehindItsLicenceCheck() throws Exception {
        // The category names the app's package, and the title, sender and msg extras are what the
        // receiver displays.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", "Galaxy Empire").putExtra("sender", "GM").putExtra("msg", "Double metal today");
        C2dmRegistry.getInstance().setPushEnabled(app, false);
        deliver(app, push);
        // No notification is posted while push is off.
        assertEquals(0, posted.size());

        C2dmRegistry.getInstance().setPushEnabled(app, true);
        deliver(app, push);
        Notification n = posted.getAllNotifications().get(0);
        assertEquals("Galaxy Empire", n.tickerText);
        // Inflates the notification's RemoteViews to read the text; the view named noti_gcm_title
        // holds the msg extra.
        TextView text = (TextView) n.contentView.apply(app, null).findViewById(R.id.noti_gcm_title);
        assertEquals("Double metal today", text.getText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // targetActivity is set only for an activity-alias, so the opening intent names an alias
        // that leads to GvDrmLicensingActivity.
        assertEquals(GvDrmLicensingActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.targetActivity);

        deliver(app, push);
        // A second delivery of the same push gives two notifications, so the first is not
        // replaced.
        assertEquals(2, posted.size());
    }
}
