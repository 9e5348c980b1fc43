package com.rentevo.galaxyempire.google.activity.officers_hire;

import static org.junit.Assert.assertEquals;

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

/** Officers hired with dark matter for a duration, from the planet screen's top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class OfficersHireActivityTest {
    private GameSession game;
    private OfficersHireActivity hire;

    /**
     * Runs before each test, so both start on the hire screen with the commander preselected.
     */
    @Before
    public void start() throws Exception {
        game = GameSession.start();
        game.activity.findViewById(R.id.officers_button).performClick();
        hire = (OfficersHireActivity) GameSession.next();
    }

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void anEngineerIsHiredForSevenDays() throws Exception {
        // 100 dark matter, enough for the engineer's 80 but not the commander's 200.
        game.server.setDarkMatter(game.player, 100);
        assertEquals("200", text(R.id.costText2));   // the commander, preselected
        hire.findViewById(R.id.engineerRadio).performClick();
        assertEquals(hire.getString(R.string.STRING_OFFICER_ENGINEER_TITLE), text(R.id.titleText));
        // Selecting the engineer changes the title and the cost shown by the second hire button.
        assertEquals("80", text(R.id.costText2));
        assertEquals(View.VISIBLE, hire.findViewById(R.id.hireLayout).getVisibility());

        hireFor(R.id.hireButton2);
        GameSession.await(() -> BuildingEffects.getInstance().getGameState().getBuffEngineer() == 1);
        // 100 - 80 = 20 dark matter left in the local state.
        assertEquals(20, BuildingEffects.getInstance().getGameState().getDarkMatterCount());
        // The bonus text counts hires: one so far.
        assertEquals(hire.getString(R.string.STRING_ADDITIONAL_HIRE) + ": 1 " + hire.getString(R.string.STRING_TIME),
                text(R.id.bonusText));
        JSONObject empire = new JSONObject(game.server.act(game.player, "GET", "users/" + game.playerId + ".json", ""));
        // The second button hires for seven days; the server records 7 days left for the engineer.
        assertEquals(7, empire.getInt("buff_engineer_left_days"));
        // The preselected commander was not hired along with it.
        assertEquals(0, empire.getInt("buff_commander"));
    }

    @Test
    public void aHireBeyondTheDarkMatterIsRefusedAndCanBeTriedAgain() throws Exception {
        game.server.setDarkMatter(game.player, 30);
        // 30 is less than the 50 the commander costs for a day, so the server refuses.
        hireFor(R.id.hireButton1);   // the commander for a day: 50
        GameSession.await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText()
                .toString().equals("Not enough dark matter"));
        // A refused hire changes neither the local buff nor the bonus text.
        assertEquals(0, BuildingEffects.getInstance().getGameState().getBuffCommander());
        assertEquals("", text(R.id.bonusText));

        // 60 covers the 50, and the same button now goes through.
        game.server.setDarkMatter(game.player, 60);   // the refusal leaves the screen free to hire again
        hireFor(R.id.hireButton1);
        GameSession.await(() -> BuildingEffects.getInstance().getGameState().getBuffCommander() == 1);
    }

    /** The hire button, then OK on the question. */
    private void hireFor(int button) {
        // The click only asks; nothing is sent until OK is pressed on the latest dialog.
        hire.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
    }

    private String text(int id) {
        return ((TextView) hire.findViewById(id)).getText().toString();
    }
}
