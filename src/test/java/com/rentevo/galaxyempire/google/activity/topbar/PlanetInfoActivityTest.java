/*
 * Drives the planet info screen, which opens when the top bar's planet name is clicked, against
 * the test server. Setup gives the player a second planet at 1:2:7. One test enters that colony
 * through the planets list, renames it and gives it up. It then checks that the client falls back
 * to the home planet. The other test checks that the homeworld refuses an empty name and offers no
 * give-up button.
 */
package com.rentevo.galaxyempire.google.activity.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.planets.PlanetsListActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The planet info screen from the top bar's planet name: a colony renamed and given up; a name the server refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlanetInfoActivityTest {
    private GameSession game;
    /**
     * Server id of the colony added at galaxy 1, system 2, position 7.
     */
    private long colony;

    @Before
    public void start() throws Exception {
        game = GameSession.start();
        colony = game.server.addPlanet(game.player, 1, 2, 7);
    }

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aColonyIsRenamedThenGivenUpAndTheHomeworldComesBack() throws Exception {
        enterColony();
        PlanetInfoActivity info = open();
        assertEquals("[1:2:7]", text(info, R.id.activity_menu_planet_info_content_coordinates_text));
        // rename() returns only after the server has answered, so the name text can be checked
        // right away.
        rename(info, "New Haven");
        assertEquals("New Haven", text(info, R.id.activity_menu_planet_info_content_name_text));
        // The server keeps the new name under planet_name.
        assertEquals("New Haven", new JSONObject(game.server.act(game.player, "GET", "planets/" + colony + ".json", ""))
                .getString("planet_name"));

        info.findViewById(R.id.activity_menu_planet_info_content_giveup).performClick();
        // Giving up asks for confirmation first, and only the dialog's OK button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // The screen finishing marks that the server accepted the give-up.
        GameSession.await(info::isFinishing);
        // After the colony is gone the active scene is the home planet, and only one planet is
        // left in the planet list.
        assertEquals(game.server.homePlanet(game.player), BuildingEffects.getInstance().getActiveScene().getPlanetId());
        assertEquals(1, BuildingEffects.getInstance().getGameState().getPlanetsInfo().size());
        // The top bar's name updates later than the scene, so it is awaited rather than asserted.
        GameSession.await(() -> text(game.activity, R.id.name_text).equals("Homeworld"));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheHomeworldCannotBeGivenUp() throws Exception {
        PlanetInfoActivity info = open();
        // Only a colony shows the give-up button.
        assertEquals(View.GONE, info.findViewById(R.id.activity_menu_planet_info_content_giveup).getVisibility());
        rename(info, "");
        assertEquals("Homeworld", text(info, R.id.activity_menu_planet_info_content_name_text));
        // A refused name leaves the rename panel open and the old name in place.
        assertEquals(View.VISIBLE, info.findViewById(R.id.activity_menu_planet_rename_panel).getVisibility());
        assertFalse(info.isFinishing());
    }

    /** Through the planets list, as a player gets there. */
    private void enterColony() throws Exception {
        game.activity.findViewById(R.id.planets_btn).performClick();
        PlanetsListActivity planets = (PlanetsListActivity) GameSession.next();
        ViewGroup list = (ViewGroup) planets.findViewById(R.id.planet_list_table);
        // Two rows, homeworld then colony; the second row's enter button switches to the colony.
        GameSession.await(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.planetary_item_enter_btn).performClick();
        // The list screen finishes once the switch is done, so the info screen then opens for the
        // colony.
        GameSession.await(planets::isFinishing);
    }

    private PlanetInfoActivity open() throws Exception {
        game.activity.findViewById(R.id.name_text).performClick();
        return (PlanetInfoActivity) GameSession.next();
    }

    /** The rename panel, the name typed, OK, and the answer awaited. */
    private static void rename(PlanetInfoActivity info, String name) {
        info.findViewById(R.id.activity_menu_planet_info_setting).performClick();
        ((TextView) info.findViewById(R.id.name_box)).setText(name);
        View enter = info.findViewById(R.id.rename_enter);
        enter.performClick();
        // The OK button hides itself while the request runs and comes back when the answer
        // arrives, whether the name was accepted or refused.
        assertEquals(View.INVISIBLE, enter.getVisibility());
        GameSession.await(() -> enter.getVisibility() == View.VISIBLE);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
