/*
 * Checks the title screen reached from the logo screen on the plain Google Play channel. It
 * switches the shared channel setting, shows the logo screen, and takes the title screen from the
 * session. It then checks that back asks before leaving and that Cancel keeps the screen open. The
 * guide button leads to the quick-start screen, back returns to the title, and OK on a second back
 * finishes it. The channel and server are restored in finally, so later tests run with the channel
 * they expect.
 */
package com.rentevo.galaxyempire.google.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.Tap4FunLogoActivity;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The title screen of the other channels, which the logo screen opens when no account was saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainLoginActivityTest {

    @Test
    public void theLogoScreenOpensItItsGuideButtonLeadsToQuickStartAndBackAsksBeforeLeaving() throws Exception {
        // The server is started here rather than through start(), so this test controls which
        // screen is shown first.
        GameServer server = GameSession.startServer();
        // The channel is a static field shared by every test; the finally block puts back
        // Rentevo_GooglePlay even if an assertion fails.
        GameConfig.platform = StoreChannel.GooglePlay;
        try {
            GameSession.show(Tap4FunLogoActivity.class, null);
            MainLoginActivity title = (MainLoginActivity) GameSession.next();

            // Back only opens the exit question; the activity keeps running until the question is
            // answered.
            title.onBackPressed();
            assertTrue(AppStart.visibleTexts(title).contains(title.getString(R.string.exit_information)));
            ShadowDialog.getLatestDialog().findViewById(R.id.popup_cancelBtn).performClick();
            assertFalse(title.isFinishing());

            title.findViewById(R.id.guideButtonDLC).performClick();
            // Lets 2000 ms of game time pass so the guide screen has been started before next() is
            // called.
            GameSession.play(2000);
            Activity guide = GameSession.next();
            assertTrue(guide instanceof LoginGuidActivity);
            guide.onBackPressed();
            // Back from the guide brings up a title screen again; it is fetched anew instead of
            // reusing the earlier reference.
            title = (MainLoginActivity) GameSession.next();

            title.onBackPressed();
            // OK on the same question that Cancel dismissed above now finishes the title screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
            assertTrue(title.isFinishing());
        } finally {
            GameConfig.platform = StoreChannel.Rentevo_GooglePlay;
            GameSession.end(server);
        }
    }
}
