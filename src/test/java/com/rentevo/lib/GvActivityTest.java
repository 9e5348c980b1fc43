/*
 * Tests GvActivity through the GameScreen subclass against local licence, push and checker
 * servers. The servers start once for the class, and their addresses go into system properties
 * that the library reads. The first test launches the screen with a prepared profile bundle and
 * checks the checker's refusal dialog, the push registration upload, and the unlock and news
 * hooks. It ends with the refusal's button finishing the screen. The second test shows that
 * creating a screen uploads the stored registration while push is on, and clears and uploads its
 * removal once push is off. Background.await bridges each result that arrives from a background
 * thread.
 */
package com.rentevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.push.GvMessenger;
import com.rentevo.stub.CheckerServer;
import com.rentevo.stub.LicenceServer;
import com.rentevo.stub.PushServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GvActivityTest {
    /**
     * Shared by every test and started once in startServers on the port that start(0) picks.
     */
    private static LicenceServer licence = new LicenceServer();
    private static PushServer push = new PushServer();
    /**
     * The checker serves the given data file, and the first test expects a refusal from it.
     */
    private static CheckerServer checker = new CheckerServer("stubs/com/rentevo/stub/data/checker-blocked.txt");

    /** The game's screens extend GvActivity and override its two hooks. */
    public static class GameScreen extends GvActivity {
        public boolean unlocked;
        public String newsEvent;

        @Override
        public void onUnlocked() {
            unlocked = true;
        }

        @Override
        public void onNewsClicked(String event) {
            newsEvent = event;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty("rentevo.lib.licence.url", licence.start(0));
        System.setProperty("rentevo.lib.push.url", push.start(0));
        System.setProperty("rentevo.lib.checker.url", checker.start(0));
    }

    @AfterClass
    public static void stopServers() {
        licence.stop();
        push.stop();
        checker.stop();
    }

    /**
     * Calling onReceive directly runs the receiver's own handling; the empty startCallbackIntent
     * adds nothing after it.
     */
    private static class Receiver extends GvC2dmReceiver {
        public void startCallbackIntent(Context context, Intent intent) {
        }
    }

    @Test
    public void theGameScreenLoadsItsProfileChecksTheLicenceRegistersForPushAndHandsOnUnlockAndNewsClicks() {
        Application app = RuntimeEnvironment.getApplication();
        GameConfig.setVersionName("1.0.6");
        GameConfig.setAppId("GV0001");
        GameConfig.buildProfile();
        // The profile is built with version 1.0.6 and put into the launch intent.
        Intent launch = new Intent(app, GameScreen.class).putExtra("profileBundle", GameConfig.getProfileBundle());
        // The version name is cleared after the bundle is built, so the 1.0.6 asserted below must
        // come from the bundle the screen loads.
        GameConfig.setVersionName(null);
        // The keyguard starts in restricted input mode, so the USER_PRESENT broadcast later acts
        // as an unlock.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

        GameScreen screen = Robolectric.buildActivity(GameScreen.class, launch).setup().get();
        assertEquals("1.0.6", GameConfig.getAppVersion());

        Background.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refusal).getMessage().toString().contains("GV0001"));
        // The refusal names the app id and cannot be dismissed, so only its button ends it.
        assertFalse(shadowOf(refusal).isCancelable());

        // The C2DM REGISTER intent is implicit, which Robolectric refuses whatever the target SDK; the
        // registration broadcast that answers it is sent here.
        C2dmRegistry.getInstance().setPushEnabled(app, true);
        // Supplies the registration id that would answer the REGISTER intent; the library then
        // uploads it to the push server.
        new Receiver().onReceive(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        Background.await(() -> C2dmRegistry.getInstance().isRegistrationUploaded(app));
        assertEquals("reg-1", C2dmRegistry.getInstance().getRegistrationId(app));

        assertFalse(screen.unlocked);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // USER_PRESENT reaches onUnlocked on a later looper turn, hence the wait.
        Background.await(() -> screen.unlocked);

        // The link sent through the messenger should reach onNewsClicked unchanged.
        GvMessenger.getInstance().send(70, "gv://close-pass/event-fleet", 0, 0);
        Background.await(() -> screen.newsEvent != null);
        assertEquals("gv://close-pass/event-fleet", screen.newsEvent);

        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the refusal finishes the screen.
        Background.await(screen::isFinishing);
    }

    @Test
    public void turningPushOffUploadsTheRemovalOfTheStoredRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        C2dmRegistry.getInstance().setRegistrationId(app, "reg-2");
        C2dmRegistry.getInstance().setPushEnabled(app, true);
        // With a stored id and push on, creating a screen uploads that registration.
        Robolectric.buildActivity(GameScreen.class).create();
        Background.await(() -> C2dmRegistry.getInstance().isRegistrationUploaded(app));

        C2dmRegistry.getInstance().setPushEnabled(app, false);
        Robolectric.buildActivity(GameScreen.class).create();
        // With push off, the next screen clears the stored id at once, while the removal upload
        // finishes in the background.
        assertNull(C2dmRegistry.getInstance().getRegistrationId(app));
        Background.await(() -> C2dmRegistry.getInstance().isUnregistrationUploaded(app));
    }
}
