/*
 * Checks launch on the carrier channels: refusal() sets the static GameConfig.platform, starts the
 * app through AppStart.launch and expects a given licence screen in front with a showing alert
 * dialog. closeAndExpectNothingNext presses the dialog's positive button, runs the main looper's
 * pending work and checks that no activity is started. Two channels then finish their screen and
 * one ends the process. The channel is static state shared by every test, so resetChannel puts the
 * default back after each test.
 */
package com.rentevo.galaxyempire.google.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The carrier licence checks that the launcher starts on the Korean channels: each refuses, and nothing follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CarrierDrmTest {
    private Activity front;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the whole class, from the data under stubs/com/rentevo/stub/data.
        StandInServer.startAll("stubs/com/rentevo/stub/data");
    }

    @After
    public void resetChannel() {
        // Without this reset, later tests in the same run would launch on the last channel set
        // here.
        GameConfig.platform = StoreChannel.Rentevo_GooglePlay;
    }

    /** Starts the app on the channel; returns the refusal dialog of the screen in front, which must be the given one. */
    private AlertDialog refusal(StoreChannel channel, Class<? extends Activity> screen) throws Exception {
        GameConfig.platform = channel;
        // Returns the activity in front after launch, kept in front so tests can check it
        // finishes.
        front = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(screen, front.getClass());
        // The latest alert dialog is taken to be the refusal shown by the screen in front.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void closeAndExpectNothingNext(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button click run before checking for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void sktTheArmCheckRefusesAndTheScreenCloses() throws Exception {
        // This check reports a network failure in a dialog that cannot be cancelled, so the only
        // way out is its button, which closes the screen.
        AlertDialog dialog = refusal(StoreChannel.Rentevo_SKT, SKTDrmActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failed_connect_network),
                shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        closeAndExpectNothingNext(dialog);
        assertTrue(front.isFinishing());
    }

    @Test
    public void ktTheCopyProtectionRefusesAndTheProcessEnds() throws Exception {
        AlertDialog dialog = refusal(StoreChannel.Rentevo_KT, KTDrmActivity.class);
        assertEquals("KT Protection Test Result", shadowOf(dialog).getTitle().toString());
        // Title and message start are compared as written; the message carries -1 as the result.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("결과값 : -1\n"));
        closeAndExpectNothingNext(dialog);
        // Here closing the dialog kills the process instead of finishing the screen.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lguWithoutTheStoreAppTheCheckRefusesAndTheScreenCloses() throws Exception {
        // Without the store app installed, this check asks to try again, in a dialog that cannot
        // be cancelled.
        AlertDialog dialog = refusal(StoreChannel.Rentevo_LGT, LGUDrmActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_try_again),
                shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        closeAndExpectNothingNext(dialog);
        assertTrue(front.isFinishing());
    }
}
