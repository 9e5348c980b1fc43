/*
 * Checks the store's dark matter pack screen against the test game server, reached by clicking
 * through the planet screen's store button and then its dark matter button. The setup leaves the
 * opened buy screen in a field for both tests. Each test then compares what the screen shows with
 * what the server records. One test follows a purchase that goes through, the other a purchase
 * refused for lack of dark matter.
 */
package com.rentevo.galaxyempire.google.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Resource packs bought with dark matter, from the planet screen's store (its dark matter button). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StoreBuyActivityTest {
    private GameSession game;
    /**
     * The buy screen as the navigation in start() opens it, cast from whatever GameSession.next()
     * hands back.
     */
    private StoreBuyActivity buy;

    @Before
    public void start() throws Exception {
        game = GameSession.start();
        // The order matters: each click opens the next screen, and GameSession.next() returns the
        // newest one.
        game.activity.findViewById(R.id.store_btn).performClick();
        GameSession.next().findViewById(R.id.button_dark_matter).performClick();
        buy = (StoreBuyActivity) GameSession.next();
    }

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void tenMetalPacksCostTenDarkMatter() throws Exception {
        // On the first tab the crystal price reads 1, before any tab is switched.
        assertEquals("1", text(R.id.store_buy_crystal_value));
        buy.findViewById(R.id.store_buy_tab_2).performClick();
        assertEquals("10", text(R.id.store_buy_metal_value));
        // The quantity label is the localized buy word, a space, then the amount grouped with a
        // comma.
        assertEquals(buy.getString(R.string.STR_BUY) + " 65,000", text(R.id.store_buy_crystal_quantity));
        long home = game.server.homePlanet(game.player);
        // Metal is read from the server before the purchase, so the later check can add exactly
        // the pack's 100000.
        double metal = new JSONObject(game.server.act(game.player, "GET", "planets/" + home + ".json", "")).getDouble("metal");

        buy.findViewById(R.id.store_buy_buy_metal).performClick();
        // The purchase is asynchronous, and the loading view going back to GONE marks the server's
        // answer.
        GameSession.await(() -> buy.findViewById(R.id.store_buy_loading).getVisibility() == View.GONE);
        assertEquals(40, BuildingEffects.getInstance().getGameState().getDarkMatterCount());
        // The scene holds metal as a double, so it is compared within 1 rather than exactly.
        assertEquals(metal + 100000, BuildingEffects.getInstance().getActiveScene().getMetal(), 1);
        assertEquals("+100000" + buy.getString(R.string.REWARD_METAL), buy.effectView.getText().toString());
    }

    @Test
    public void packsBeyondTheDarkMatterAreRefused() throws Exception {
        // Dark matter is set to 5, which is below the 10 the second tab's metal pack was shown to
        // cost.
        game.server.setDarkMatter(game.player, 5);
        buy.findViewById(R.id.store_buy_tab_2).performClick();
        View crystal = buy.findViewById(R.id.store_buy_buy_crystal);
        crystal.performClick();
        // The button is disabled at once while the request runs, and it is only enabled again when
        // the answer arrives.
        assertTrue(!crystal.isEnabled());
        GameSession.await(crystal::isEnabled);
        assertEquals("Not enough dark matter",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        // A refused purchase never attaches the reward effect view.
        assertNull(buy.effectView.getParent());
        // The server still reports 5, so nothing was charged.
        assertEquals(5, new JSONObject(game.server.act(game.player, "GET", "users/" + game.playerId + ".json", ""))
                .getLong("dark_matter_count"));
    }

    private String text(int id) {
        return ((TextView) buy.findViewById(id)).getText().toString();
    }
}
