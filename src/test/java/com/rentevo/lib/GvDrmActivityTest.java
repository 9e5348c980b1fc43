/*
 * Opens the licensing screen against a stub licence server and walks its terms view by child
 * index: child 1 is the terms WebView, child 2 holds the agree control, and child 3 holds the two
 * buttons. Agreeing hides button 1 and makes button 0 ask the server. A refusal, whether sent by
 * the server or caused by an unreachable one, arrives as a non-cancelable dialog whose positive
 * button finishes the screen without starting another activity. The server URL travels through the
 * "rentevo.lib.licence.url" system property. Every test that swaps that property restores it,
 * because the server is shared by the whole class.
 */
package com.rentevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.newsbanner.DrmAuthView;
import com.rentevo.stub.LicenceServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GvDrmActivityTest {
    /**
     * A single stub for the whole class, started before the first test and stopped after the last
     * one.
     */
    private static LicenceServer licence;

    @BeforeClass
    public static void startLicenceServer() throws Exception {
        licence = new LicenceServer();
        // The address start returns is published as the property that the screen's check reads.
        System.setProperty("rentevo.lib.licence.url", licence.start(0));
    }

    @AfterClass
    public static void stopLicenceServer() {
        licence.stop();
    }

    /** The screen as the game opens it: its onCreate ends with startGameActivity2. */
    private GvDrmActivity openScreen() {
        // setup drives the activity through its lifecycle first, and only then are the app id and
        // startGameActivity2 applied, in the same order as the game's onCreate.
        GvDrmActivity activity = Robolectric.buildActivity(GvDrmActivity.class).setup().get();
        // The id set here is echoed in the refusal message, which the first test checks for
        // "GV0001".
        GameConfig.setAppId("GV0001");
        activity.startGameActivity2();
        return activity;
    }

    private AlertDialog refusalAfterAgreeing(GvDrmActivity activity) {
        ViewGroup terms = (ViewGroup) activity.drmView.findViewById(DrmAuthView.drmViewId);
        // Child 3 is the button row; its child 0 asks for the licence and its child 1 is hidden
        // once the terms are agreed.
        ViewGroup buttons = (ViewGroup) terms.getChildAt(3);
        ((ViewGroup) terms.getChildAt(2)).getChildAt(0).performClick();
        // Confirms that the agree click took effect before the licence request is sent.
        assertEquals(View.INVISIBLE, buttons.getChildAt(1).getVisibility());
        buttons.getChildAt(0).performClick();
        // The request is answered off the main thread, so the wait polls until the latest dialog
        // carries the refusal title, not just any dialog.
        Background.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("경고"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void agreeingToTheTermsAsksTheLicenceServerAndItsRefusalEndsTheScreen() throws Exception {
        GvDrmActivity activity = openScreen();
        assertEquals(View.VISIBLE, activity.drmView.getVisibility());
        ViewGroup terms = (ViewGroup) activity.drmView.findViewById(DrmAuthView.drmViewId);
        WebView page = (WebView) terms.getChildAt(1);
        assertEquals("file:///android_asset/auth_terms.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws if auth_terms.html is missing, so this proves the loaded page
        // exists.
        activity.getAssets().open("auth_terms.html").close();

        ((ViewGroup) terms.getChildAt(3)).getChildAt(1).performClick();
        // Button 1, pressed before agreeing, only produces a dialog with the terms title.
        assertEquals("약관 동의", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        AlertDialog refusal = refusalAfterAgreeing(activity);
        assertTrue(shadowOf(refusal).getMessage().toString().contains("GV0001"));
        // Not cancelable, so pressing back cannot get past the refusal; only its button ends it.
        assertFalse(shadowOf(refusal).isCancelable());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Background.await(activity::isFinishing);
        // Finishing must not start a follow-up activity; otherwise a refused licence would still
        // lead into the game.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnreachableLicenceServerRefusesTooAndAgreeingAloneNeverSkipsTheCheck() throws Exception {
        // Port 1 on loopback accepts no connection, so the request fails at the network level.
        System.setProperty("rentevo.lib.licence.url", "http://127.0.0.1:1/");
        try {
            GvDrmActivity activity = openScreen();
            assertTrue(shadowOf(refusalAfterAgreeing(activity)).getMessage().toString().contains("Cannot reach the server"));
        } finally {
            // Restored in finally so that later tests and the second screen below reach the stub
            // again.
            System.setProperty("rentevo.lib.licence.url", licence.url());
        }
        // A new screen shows the terms again, so agreeing on the earlier screen was not remembered
        // as a pass.
        GvDrmActivity again = openScreen();
        assertEquals(View.VISIBLE, again.drmView.getVisibility());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
