/*
 * Checks quick start on LoginGuidActivity. The screen loads the gateway's servers into pages of a
 * scroll layout; picking one and pressing Start makes a trial account on that server and opens its
 * home planet. Tests check the planet screen's texts and map sprites after a start, the split of
 * seven servers into two pages with the trial going to the picked server, and the network error
 * that a stopped server gives, after which Start comes back.
 */
package com.rentevo.galaxyempire.google.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.planet.PlanetAnchorDef;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import gameserver.GameServer;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Quick start: the gateway's servers, one picked, Start: a trial account and its home planet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LoginGuidActivityTest {

    @Test
    public void startMakesATrialAccountAndThePlanetScreenShowsItsHomePlanet() throws Exception {
        GameSession game = GameSession.start();
        PlanetActivity planet = game.activity;
        assertEquals("Homeworld", ((TextView) planet.findViewById(R.id.name_text)).getText().toString());
        // Starting resources of a trial planet, metal shown with a thousands separator.
        assertEquals("1,000", ((TextView) planet.findViewById(R.id.metal_text)).getText().toString());
        assertEquals("800", ((TextView) planet.findViewById(R.id.crystal_text)).getText().toString());
        assertEquals("300", ((TextView) planet.findViewById(R.id.deuterium_text)).getText().toString());
        assertEquals(game.player, GameHelper.getLastAccount().getUsername());

        // The home planet has a metal mine (slot 1), a crystal mine (2) and a solar plant (4) at level 1; the
        // deuterium slot (3) shows the unbuilt mine, every other anchor of planet def 1 an empty slot.
        CCNode map = PlanetScene.getInstance().getChildByTag(0);
        for (Object each : GameDataStore.getInstance().getPlanetDef(1).getPlanetAnchorDefs().values()) {
            PlanetAnchorDef anchor = (PlanetAnchorDef) each;
            int index = anchor.getPlanetAnchorIndex();
            // Built slots 1, 2 and 4 are tagged with index + 1000, all others with index + 1500:
            // anchor 2 is tag 1002, anchor 3 is tag 1503.
            CCSprite sprite = (CCSprite) map.getChildByTag(index + (index == 1 || index == 2 || index == 4 ? 1000 : 1500));
            assertEquals(anchor.getAnchorX(), sprite.getPosition().x, 0.01);
            assertEquals(anchor.getAnchorY(), sprite.getPosition().y, 0.01);
            // A width above zero shows each sprite has a loaded texture.
            assertTrue(sprite.getTexture().getWidth() > 0);
        }
        game.close();
    }

    @Test
    public void sevenServersMakeTwoPagesAndThePickedOneGetsTheTrial() throws Exception {
        GameServer gateway = GameSession.startServer();
        GameServer other = GameServer.start(0);
        // Server 2 to Server 6 all point at the gateway itself; with the gateway's own entry and
        // Last that makes seven.
        for (int i = 2; i < 7; i++)
            gateway.listServer("Server " + i, gateway.rootUrl());
        gateway.listServer("Last", other.rootUrl());
        LoginGuidActivity login = GameSession.show(LoginGuidActivity.class, null);
        // Waits for the list to be loaded, then gives the pages time to fill.
        GameSession.await(() -> login.pageScrollLayout.getChildCount() > 0);
        GameSession.play(500);
        // Seven servers make two pages; Last is alone on the second, so a page holds six.
        assertEquals(2, login.pageScrollLayout.getChildCount());
        // On the first page only the next arrow shows.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ArrowNext).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ArrowPrev).getVisibility());
        GridView page = (GridView) login.pageScrollLayout.getChildAt(1);
        View last = page.getChildAt(0);
        assertEquals("Last", ((TextView) last.findViewById(R.id.LoginAccountReconnectTime)).getText().toString());
        page.performItemClick(last, 0, 0);

        login.findViewById(R.id.StartButton).performClick();
        GameSession.await(login::isFinishing);
        // homePlanet finds the trial player on the picked server; on the gateway it throws
        // IllegalArgumentException, which the catch below expects.
        other.homePlanet("Commander1");
        try {
            gateway.homePlanet("Commander1");
            throw new AssertionError("the trial went to the first server");
        } catch (IllegalArgumentException expected) {
        }
        other.stop();
        GameSession.end(gateway);
    }

    @Test
    public void aServerThatIsGoneAtStartShowsTheNetworkErrorAndStartComesBack() throws Exception {
        GameServer server = GameSession.startServer();
        LoginGuidActivity login = GameSession.show(LoginGuidActivity.class, null);
        GameSession.await(() -> login.pageScrollLayout.getChildCount() > 0);
        // Stopped after the list is shown, so the start request itself fails.
        server.stop();

        View start = login.findViewById(R.id.StartButton);
        start.performClick();
        // Start is hidden while the request is out; it shows again once the request has failed.
        assertEquals(View.GONE, start.getVisibility());
        GameSession.await(() -> start.getVisibility() == View.VISIBLE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.visibleTexts(login).contains(login.getString(R.string.network_exception_disconnect)));
        // The screen stays open after the error, ready for another start.
        assertTrue(!login.isFinishing());
        GameSession.end(server);
    }
}
