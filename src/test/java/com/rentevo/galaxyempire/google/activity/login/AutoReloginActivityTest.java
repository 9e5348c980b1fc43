/*
 * Checks the automatic relogin started by the logo screen. Each test leaves a saved account by
 * logging in and leaving through the planet screen's exit, then shows the logo screen and follows
 * the activities it starts with GameSession.next(). A valid account ends on the planet screen with
 * the same user id in the game context; after a password change on the server the relogin screen
 * finishes and the title login screen starts with shownews set.
 */
package com.rentevo.galaxyempire.google.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.activity.Tap4FunLogoActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainLoginActivity;
import com.rentevo.lib.news.NewsBanner;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The logo screen logs the last saved account in again, and goes back to the title screen when that fails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AutoReloginActivityTest {

    @Test
    public void theLastTrialAccountComesBackToItsPlanet() throws Exception {
        // Quick start makes a trial account; exit leaves it saved as the last account.
        GameSession game = GameSession.start();
        GameSession.exit(game.activity);

        GameSession.show(Tap4FunLogoActivity.class, null);
        // The first activity the logo screen starts must be the relogin screen.
        Activity relogin = GameSession.next();
        assertTrue(relogin instanceof AutoReloginActivity);
        GameSession.await(relogin::isFinishing);
        GameSession.planetScreen();
        // The game context holds the same user id as the session that was exited.
        assertEquals(game.playerId, BuildingEffects.getInstance().getGameContext().getUserId());
        game.close();
    }

    @Test
    public void anAccountWhosePasswordChangedGoesBackToTheTitleScreen() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        GameSession.exit(GameSession.logIn(server, "alice", "secret").activity);
        // Changes Alice's password on the server, so the saved password no longer logs in.
        server.act("Alice", "PUT", "users/1.json", "old_password=secret&new_password=other&new_password_confirmation=other");

        GameSession.show(Tap4FunLogoActivity.class, null);
        Activity relogin = GameSession.next();
        GameSession.await(relogin::isFinishing);
        Activity title = GameSession.next();
        assertTrue(title instanceof GvMainLoginActivity);
        // The title screen is started with shownews set to true.
        assertTrue(title.getIntent().getBooleanExtra("shownews", false));
        // Waits for the news banner to be ready before the server is ended.
        GameSession.await(() -> NewsBanner.newsReady);
        GameSession.end(server);
    }
}
