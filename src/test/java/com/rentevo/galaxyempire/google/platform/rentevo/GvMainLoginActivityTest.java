/*
 * Tests the title screen reached from the splash screen, with the licence check already recorded
 * as done. The before step starts the game server, writes the startupChecked flag, runs the splash
 * until it finishes, and waits until the news is loaded. The first test steps through the news
 * lockout and then the quick-start and account buttons. The second test covers the exit prompt on
 * Back. Every screen change is reached through GameSession.next or the shadow application's next
 * started intent.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.LoginAccountActivity;
import com.rentevo.galaxyempire.google.activity.login.LoginGuidActivity;
import com.rentevo.lib.news.NewsBanner;
import com.rentevo.lib.newsbanner.OverlayManager;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The title screen of the configured channel, reached from the splash behind the licensing screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GvMainLoginActivityTest {
    private GameServer server;
    /**
     * This field is reassigned whenever navigation brings back a new title instance.
     */
    private GvMainLoginActivity title;

    /** An install the licence server has accepted (the startup check answered); the splash, then the title. */
    @Before
    public void behindTheLicence() throws Exception {
        server = GameSession.startServer();
        // commit writes the flag synchronously, so the splash sees it as soon as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("GvConfig", Context.MODE_PRIVATE).edit()
                .putBoolean("startupChecked", true).commit();
        Activity splash = GameSession.show(SplashActivity.class, null);
        // 3500 ms of play carries the splash past its delay, and it must then be finishing.
        GameSession.play(3500);
        assertTrue(splash.isFinishing());
        title = (GvMainLoginActivity) GameSession.next();
        // Waiting for the news makes the lockout checks in the tests start from a known point.
        GameSession.await(() -> NewsBanner.newsReady);
    }

    @After
    public void end() throws Exception {
        GameSession.end(server);
    }

    @Test
    public void theTitleScreenShowsTheNewsThenItsButtonsLeadToQuickStartAndAccount() throws Exception {
        // News first: the buttons wait and Back does nothing, until the last banner is up 5 s in.
        assertFalse(title.guidButton.isEnabled());
        title.onBackPressed();
        // No exit prompt is shown while the news is up.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // Waits until the overlay view is visible, then expects its container to hold two
        // children.
        GameSession.await(() -> OverlayManager.getInstance().findView(301).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ViewGroup) OverlayManager.getInstance().findView(301).findViewById(565)).getChildCount());
        GameSession.play(5000);
        assertTrue(title.guidButton.isEnabled() && title.accountButton.isEnabled());

        title.findViewById(R.id.btnGuidance).performClick();
        // The title only finishes after 2000 ms of play, so the check comes after that.
        GameSession.play(2000);
        assertTrue(title.isFinishing());
        Activity guide = GameSession.next();
        assertTrue(guide instanceof LoginGuidActivity);

        guide.findViewById(R.id.PlanetsBackButton).performClick();
        // Back from the guide opens a new title instance, so the field is replaced before its
        // buttons are checked.
        title = (GvMainLoginActivity) GameSession.next();
        assertTrue(title.guidButton.isEnabled());
        title.findViewById(R.id.btnService).performClick();
        GameSession.play(2000);
        // The account screen is checked through the intent that started it, not through an
        // activity instance.
        assertEquals(LoginAccountActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingAndOnlyTheConfirmLeaves() throws Exception {
        // 5000 ms takes the title past the news, so Back shows the prompt.
        GameSession.play(5000);
        title.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.visibleTexts(title).contains(title.getString(R.string.prompt_exit_game)));
        // Cancel closes the prompt and leaves the title running; only OK below finishes it.
        ask.findViewById(R.id.popup_cancelBtn).performClick();
        assertFalse(ask.isShowing());
        assertFalse(title.isFinishing());

        title.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        assertTrue(title.isFinishing());
    }

    /**
     * Takes the next started intent off the shadow application's queue; each call uses up one
     * intent.
     */
    private static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
