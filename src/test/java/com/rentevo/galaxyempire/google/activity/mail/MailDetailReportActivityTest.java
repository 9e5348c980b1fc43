package com.rentevo.galaxyempire.google.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.planet.Planet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A battle report from the system folder: its rounds and each side's losses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MailDetailReportActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void theReportOfAnAttackShowsItsRoundsAndLosses() throws Exception {
        game = GameSession.start();
        Planet home = BuildingEffects.getInstance().getActiveScene();
        // Ships are set directly on the server: 30 of kind 1 defend the home planet, against 40 of
        // the same kind below.
        game.server.setShips(home.getPlanetId(), 1, 30);
        game.server.addPlayer("Bob", null, null);
        long bob = game.server.homePlanet("Bob");
        game.server.setShips(bob, 1, 40);
        // Gives the attacker's planet resources, 100000 in the third slot, before the fleet is
        // sent.
        game.server.setResources(bob, 0, 0, 100000);
        // The fleet id is derived from the planet id, planet id × 100 + 1; for planet 5 that is
        // 501. The target is given as "galaxy,system,planet" of the player's home.
        game.server.act("Bob", "POST", "fleet_hanging_events.json", "start_p_id=" + bob + "&fleet_ids=" + (bob * 100 + 1)
                + "&fleet_cnt_ids=40&mission=7&end_p_pos=" + home.getGalaxyPosition() + "," + home.getSystemPosition()
                + "," + home.getPlanetPosition());
        // Moves server time far enough on for the fleet to arrive and fight.
        game.server.advance(100000);
        // The newest system mail is the report of this battle; its id is what the report screen
        // must receive.
        JSONObject report = new JSONObject(game.server.act(game.player, "GET", "messages.json", "message_type=system"))
                .getJSONArray("mails").getJSONObject(0);

        game.activity.findViewById(R.id.mail_button).performClick();
        MailActivity mail = (MailActivity) GameSession.next();
        mail.findViewById(R.id.tabSystemMail).performClick();
        ListView list = (ListView) mail.findViewById(R.id.mailList);
        // The system folder holds just this one report.
        GameSession.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MailContentActivity content = (MailContentActivity) GameSession.next();
        content.findViewById(R.id.reportButton).performClick();
        MailDetailReportActivity screen = (MailDetailReportActivity) GameSession.next();
        // The report screen is told which mail to show through the "mailid" extra; 0 would mean
        // the extra is missing.
        assertEquals(report.getLong("id"), screen.getIntent().getLongExtra("mailid", 0));
        ListView rounds = (ListView) screen.findViewById(R.id.reportBattleResult);
        // The round list gets its adapter only once the report content has loaded.
        GameSession.await(() -> rounds.getAdapter() != null);
        assertTrue(rounds.getAdapter().getCount() > 1);
        assertEquals("Bob", text(screen, R.id.attackPlayerName));
        assertEquals(game.player, text(screen, R.id.defensePlayerName));
        JSONObject battle = new JSONObject(game.server.act(game.player, "GET", "messages/" + report.getLong("id")
                + "/subcontent.json", null));
        // One row per round in the server's "rounds" array.
        assertEquals(battle.getJSONArray("rounds").length(), rounds.getAdapter().getCount());
        String units = screen.getString(R.string.str_share);
        // Losses are shown as the server number with the str_share text appended directly, with no
        // space.
        assertEquals(battle.getLong("attacker_loss_info") + units, text(screen, R.id.attackPlayerLost));
        assertEquals(battle.getLong("defender_loss_info") + units, text(screen, R.id.defensePlayerLost));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
