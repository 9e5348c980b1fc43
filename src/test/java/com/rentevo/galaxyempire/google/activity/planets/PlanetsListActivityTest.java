/*
 * Checks the planets list opened from the planet screen, with a colony added on the server before
 * each test. Entering the colony switches the active planet and the top bar. The transport button
 * starts the fleet screens with the colony's coordinates. A colony deleted on the server meanwhile
 * is not entered, and its button comes back for another try. Every test opens the list through one
 * helper that waits for both rows.
 */
package com.rentevo.galaxyempire.google.activity.planets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsDispatchActivity;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsSwitchActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The planets list from the planet screen's bottom bar: the player's planets, entering one, a fleet sent to one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlanetsListActivityTest {
    private GameSession game;
    /**
     * Server id of the colony added before each test; the tests compare the active planet's id
     * with it.
     */
    private long colony;

    @Before
    public void start() throws Exception {
        game = GameSession.start();
        // The colony sits at galaxy 1, system 2, position 7, which the list shows as "[1:2:7]".
        colony = game.server.addPlanet(game.player, 1, 2, 7);
    }

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void enteringAColonySwitchesThePlanetScreenToIt() throws Exception {
        PlanetsListActivity screen = open();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.planet_list_table);
        assertEquals("Homeworld", text(list.getChildAt(0), R.id.planetary_item_name_text));
        // The home planet is already active, so its row offers no enter button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.planetary_item_enter_btn).getVisibility());
        assertEquals("[1:2:7]", text(list.getChildAt(1), R.id.planetary_item_coordinator_text));
        list.getChildAt(1).findViewById(R.id.planetary_item_enter_btn).performClick();
        GameSession.await(screen::isFinishing);
        // Entering makes the colony the active scene before the list finishes.
        assertEquals(colony, BuildingEffects.getInstance().getActiveScene().getPlanetId());
        // The planet screen's top bar picks up the colony's name after the switch.
        GameSession.await(() -> text(game.activity.findViewById(R.id.top_bar), R.id.name_text).equals("Colony"));
    }

    @Test
    public void transportHandsThePlanetsCoordinatesToTheFleetScreens() throws Exception {
        PlanetsListActivity screen = open();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.planet_list_table);
        list.getChildAt(1).findViewById(R.id.planetary_item_transport_btn).performClick();
        // The list starts the switch screen, which is only recorded here; the test does not run
        // it.
        assertEquals(FleetsSwitchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The switch screen's first tab, as its TabHost starts it.
        FleetsDispatchActivity dispatch = GameSession.show(FleetsDispatchActivity.class, null);
        // The dispatch screen is shown directly with no extras, and the colony's 1, 2 and 7 turn
        // up in the fields with these ids.
        assertEquals("1", text(dispatch.getWindow().getDecorView(), R.id.metalInput));
        assertEquals("2", text(dispatch.getWindow().getDecorView(), R.id.crystalInput));
        assertEquals("7", text(dispatch.getWindow().getDecorView(), R.id.deuteriumInput));
    }

    @Test
    public void aColonyLostMeanwhileIsNotEnteredAndItsRowCanBeTriedAgain() throws Exception {
        PlanetsListActivity screen = open();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.planet_list_table);
        game.server.act(game.player, "DELETE", "planets/" + colony + ".json", "");   // given up on another device
        View enter = list.getChildAt(1).findViewById(R.id.planetary_item_enter_btn);
        // The button is disabled while the enter request runs.
        enter.performClick();
        assertFalse(enter.isEnabled());
        // The server's refusal enables it again and keeps it visible, so the player can retry.
        GameSession.await(enter::isEnabled);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertFalse(screen.isFinishing());
        // The home planet stays active, since the deleted colony was never entered.
        assertEquals(game.server.homePlanet(game.player), BuildingEffects.getInstance().getActiveScene().getPlanetId());
    }

    /** The list from the bottom bar, once the server's list of the player's planets has come in. */
    private PlanetsListActivity open() throws Exception {
        game.activity.findViewById(R.id.planets_btn).performClick();
        PlanetsListActivity screen = (PlanetsListActivity) GameSession.next();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.planet_list_table);
        // Two rows, home and colony; a test that adds planets must change this count.
        GameSession.await(() -> list.getChildCount() == 2);
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
