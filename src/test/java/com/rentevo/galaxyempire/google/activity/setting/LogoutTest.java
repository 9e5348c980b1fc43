/*
 * Logs out from the settings hub of a quick-start session and checks that the hub and the planet
 * screen both finish and that the title login screen is started without asking to show news.
 * GameSession.next() returns started activities in the order they were started, so the first call
 * yields the hub and the second the title screen.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainLoginActivity;
import com.rentevo.lib.news.NewsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Log out from the settings: the session ends, the game closes and the title screen comes up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LogoutTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void logOutEndsTheGameAndShowsTheTitleScreen() throws Exception {
        game = GameSession.start();
        game.activity.findViewById(R.id.settings_btn).performClick();
        Activity hub = GameSession.next();
        // The launcher's title screen set the news up earlier in a real process; this session began at the quick start.
        NewsData.getInstance().init(hub, "ge", "1.0.6", "1", "480x800");
        hub.findViewById(R.id.main_settings_logout_btn).performClick();
        // Both checks run straight after the click, with no waiting, so both finishes must be
        // requested inside the click itself.
        assertTrue(hub.isFinishing());
        assertTrue(game.activity.isFinishing());
        Activity title = GameSession.next();
        assertEquals(GvMainLoginActivity.class, title.getClass());
        // The false default in getBooleanExtra means this also passes when the extra is absent,
        // not only when it is set to false.
        assertFalse(title.getIntent().getBooleanExtra("shownews", false));
    }
}
