/*
 * Tests the production settings screen, opened from the planet screen's produce button. The energy
 * line reads balance, then consumption over production. The first test lowers the metal mine to
 * 60% through the popup slider. It then checks the button, the energy line and the server's stored
 * percentages. The second test builds a player whose metal mine the energy supply cannot cover,
 * and checks the production cut shown in red.
 */
package com.rentevo.galaxyempire.google.activity.topbar.produce_setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The production screen from the planet screen's top bar: a mine's percentage set with the slider, the energy balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ProduceSettingActivityTest {
    /**
     * Each test creates its own session, since the second one needs a server prepared before
     * login.
     */
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void theSliderSetsAMinesPercentageAndTheEnergyBalanceFollows() throws Exception {
        game = GameSession.start();
        ProduceSettingActivity screen = open();
        // 22 produced and 22 consumed, so the balance is 22 - 22 = 0.
        assertEquals("0 (22/22)", text(screen, R.id.produce_setting_energy_text));
        ProduceSettingResourceItem metal = (ProduceSettingResourceItem) screen.findViewById(R.id.produce_setting_metal_item);
        View button = metal.findViewById(R.id.produce_setting_percent_button);
        button.performClick();
        SeekBar bar = (SeekBar) screen.popupWindow.getContentView().findViewById(R.id.resource_seek_bar);
        // The slider is driven through its listener as a user drag would be; the test expects
        // progress 150 to come out as 60%.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 150, true);   // the player drags to 60%
        ViewGroup panel = (ViewGroup) screen.popupWindow.getContentView().findViewById(R.id.custom_slider_panel);
        // The OK button is the last child of the slider panel.
        panel.getChildAt(panel.getChildCount() - 1).performClick();                      // OK
        assertEquals(View.INVISIBLE, button.getVisibility());
        // The percent button is hidden while the change is sent and shows again with the server's
        // answer.
        GameSession.await(() -> button.getVisibility() == View.VISIBLE);

        assertEquals("60%", ((TextView) button).getText().toString());
        // Consumption drops to 18, so the balance becomes 22 - 18 = 4.
        assertEquals("4 (18/22)", text(screen, R.id.produce_setting_energy_text));
        JSONObject planet = new JSONObject(game.server.act(game.player, "GET", "planets/" + game.server.homePlanet(game.player)
                + ".json", ""));
        assertEquals(60, planet.getInt("metal_mine_percent"));
        // The crystal mine keeps 100%; only the metal mine changed.
        assertEquals(100, planet.getInt("crystal_mine_percent"));
    }

    @Test
    public void minesBeyondTheEnergyShowTheProductionCutInRed() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        // The setup is done on the server before login, so the client loads the raised level
        // straight away.
        server.setLevel(server.homePlanet("Alice"), 1, 4);   // a metal mine the one solar plant cannot feed
        game = GameSession.logIn(server, "alice", "secret");
        ProduceSettingActivity screen = open();
        TextView percent = (TextView) screen.findViewById(R.id.produce_setting_percent_text);
        TextView energy = (TextView) screen.findViewById(R.id.produce_setting_energy_text);
        assertEquals("32%", percent.getText().toString());
        // Consumption 70 against production 22 gives 22 - 70 = -48.
        assertEquals("-48 (70/22)", energy.getText().toString());
        // The percent, the balance and the metal mine's rate are all drawn in red when consumption
        // exceeds production.
        assertEquals(screen.getResources().getColor(R.color.red), percent.getCurrentTextColor());
        assertEquals(screen.getResources().getColor(R.color.red), energy.getCurrentTextColor());
        TextView rate = (TextView) screen.findViewById(R.id.produce_setting_metal_item).findViewById(R.id.produce_setting_resource_rate_text);
        assertEquals(screen.getResources().getColor(R.color.red), rate.getCurrentTextColor());
    }

    private ProduceSettingActivity open() throws Exception {
        game.activity.findViewById(R.id.produce_button).performClick();
        return (ProduceSettingActivity) GameSession.next();
    }

    private static String text(ProduceSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
