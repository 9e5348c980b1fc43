/*
 * Drives the radar centre screen against a local game server. radar() seeds Alice with levels,
 * resources and dark matter and switches the radar on; it then has Bob send two fleets and opens
 * the screen through FleetConstructActivityTest.tapBuilding. The main test walks the screen's
 * buttons in a fixed order. Each step waits for the view that the previous step changes, and
 * events() checks the planet's building_events on the server. The other tests cover a screen
 * created with no radar chosen and an upgrade the planet cannot pay for.
 */
package com.rentevo.galaxyempire.google.activity.building.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.fleet.FleetConstructActivityTest;
import com.rentevo.galaxyempire.google.device.BuildingType;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The radar centre, reached from its building on the planet screen: the switch, the fleets it detects, upgrade,
 * speed-up, cancel and demolish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RadarActivityTest {
    /**
     * Set only once radar() reaches logIn; close() skips it while null.
     */
    private GameSession game;
    private GameServer server;
    private long home;

    @After
    public void close() throws Exception {
        if (game != null) game.close();
    }

    /** Alice's radar centre (level 2, switched on) with two of Bob's fleets on their way to her, its screen shown. */
    private RadarActivity radar(double resources) throws Exception {
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        home = server.homePlanet("Alice");
        server.setLevel(home, 9, 1);
        server.setLevel(home, 13, 2);
        server.setResources(home, resources, resources, resources);
        server.setDarkMatter("Alice", 100);
        // Switched on through the server before login, so the screen opens showing it active.
        server.act("Alice", "POST", "planets/" + home + "/toggle_radar.json", "toggle_on=1");
        // Bob gets no login credentials; he acts only through server calls.
        server.addPlayer("Bob", null, null);
        // Bob's planet sits at 1:2:7, the origin that the detected fleet text names.
        long bob = server.addPlanet("Bob", 1, 2, 7);
        server.setShips(bob, 1, 10);
        // Runs for 2 and then 4 ships and stops at 6, so two fleets are dispatched and the radar
        // lists two.
        for (int ships = 2; ships <= 4; ships += 2)
            server.act("Bob", "POST", "fleet_hanging_events.json", "start_p_id=" + bob + "&fleet_ids=" + (bob * 100 + 1)
                    + "&fleet_cnt_ids=" + ships + "&end_p_pos=1,1,4&mission=7&speed_ratio=100&metal=0&crystal=0&deuterium=0");
        game = GameSession.logIn(server, "alice", "secret");
        // The building tap opens the radar screen directly, with no manage screen in between.
        return (RadarActivity) FleetConstructActivityTest.tapBuilding(BuildingType.BT_RADAR_CENTER);
    }

    private static String text(RadarActivity radar, int id) {
        return ((TextView) radar.findViewById(id)).getText().toString();
    }

    private JSONArray events() throws Exception {
        // The planet's building_events, used to check that a cancel or a refused upgrade leaves
        // none and that a demolish adds one.
        return new JSONObject(server.act("Alice", "GET", "planets/" + home + ".json", null)).getJSONArray("building_events");
    }

    @Test
    public void theRadarListsFleetsOnTheirWayAndIsSwitchedUpgradedSpedUpCancelledAndDemolished() throws Exception {
        RadarActivity radar = radar(50000);
        GridView detected = (GridView) radar.findViewById(R.id.grid_status_info);
        // One grid cell per dispatched fleet.
        assertEquals(2, detected.getCount());
        assertTrue(detected.getAdapter().getItem(0).toString().contains("Attack fleet of Bob from [1:2:7]"));
        assertEquals(radar.getString(R.string.active), text(radar, R.id.text_toggle_status));
        // The toggle's first child switches the radar; the status text changes asynchronously, so
        // it is awaited.
        radar.toggleButton.getChildAt(0).performClick();
        GameSession.await(() -> text(radar, R.id.text_toggle_status).equals(radar.getString(R.string.inactive)));

        radar.findViewById(R.id.button_upgrade).performClick();
        // button_finish is looked up only while an upgrade runs, so the check guards against null
        // before isShown.
        GameSession.await(() -> radar.findViewById(R.id.button_finish) != null && radar.findViewById(R.id.button_finish).isShown());
        assertEquals(radar.getString(R.string.upgrading), text(radar, R.id.text_building_status));
        String before = text(radar, R.id.text_rest_time);
        // The rest time must tick once, which shows the upgrade is counting down before it is
        // finished early.
        GameSession.await(() -> !text(radar, R.id.text_rest_time).equals(before));
        radar.findViewById(R.id.button_finish).performClick();
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // Finishing with dark matter lifts the level from 2 to 3.
        GameSession.await(() -> text(radar, R.id.text_status_status).equals(String.format(radar.getString(R.string.building_level), 3)));

        radar.findViewById(R.id.button_upgrade).performClick();
        GameSession.await(() -> radar.findViewById(R.id.button_cancel).isShown());
        radar.findViewById(R.id.button_cancel).performClick();
        GameSession.await(() -> radar.findViewById(R.id.button_upgrade).isShown());
        // The cancelled upgrade leaves no event on the server.
        assertEquals(0, events().length());

        radar.findViewById(R.id.button_speed_up).performClick();
        // On this screen button_speed_up asks to demolish, as the confirm text shows.
        assertEquals(radar.getString(R.string.demolish_confirm),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        GameSession.await(() -> radar.findViewById(R.id.button_cancel).isShown());
        assertEquals(radar.getString(R.string.downgrading), text(radar, R.id.text_building_status));
        // The one event now on the server must carry event_type 2.
        assertEquals(2, events().getJSONObject(0).getInt("event_type"));
    }

    @Test
    public void withNoRadarChosenTheScreenClosesAtOnce() {
        // as after a process restore: the system creates the screen, it finishes at once, the system destroys it
        ActivityController<RadarActivity> screen = Robolectric.buildActivity(RadarActivity.class).create();
        assertTrue(screen.get().isFinishing());
        // The screen that finished during create must still go through destroy.
        screen.destroy();
    }

    @Test
    public void anUpgradeThePlanetCannotPayForOffersTheStoreAndAsksNothing() throws Exception {
        // 100 of each resource is too little for the upgrade.
        RadarActivity radar = radar(100);
        // Cleared so the only started activity afterwards is the one the dialog's OK opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        radar.findViewById(R.id.button_upgrade).performClick();
        // The message appends the missing resource in brackets, metal here.
        assertEquals(radar.getString(R.string.NPEN_RES_LACK_MESSAGE) + "[" + radar.getString(R.string.metal) + "]",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        GameSession.play(500);
        // Still no event after 500 ms, so nothing was sent to the server.
        assertEquals(0, events().length());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // OK in the dialog leads to the store screen.
        assertEquals("com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
