/*
 * Drives the shipyard screen end to end under Robolectric against a local game server. Each test
 * seeds a player through GameServer setters, logs in through GameSession, taps the shipyard's
 * building on the cocos2d planet scene and then clicks through the activity's views. tapBuilding
 * and find turn a building type into a screen touch, and the radar test reuses them. planet()
 * reads the server's view of the home planet as JSON, so each assertion compares what the UI did
 * with what the server stored. shipyard() sets game, server and home, and it must run before
 * planet(); close() ends the session after each test.
 */
package com.rentevo.galaxyempire.google.activity.building.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.CommonInfoActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.ShipType;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.utils.list.FleetItemView;

import gameserver.GameServer;


import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The shipyard, reached from its building on the planet screen: its three lists, building units, the speed-up of a
 * build with dark matter, the unit info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FleetConstructActivityTest {
    /**
     * Set only once shipyard() reaches logIn, so it stays null if seeding the server throws first.
     */
    private GameSession game;
    private GameServer server;
    /**
     * Id of Alice's home planet, used to build the planets/<id>.json path in planet().
     */
    private long home;

    @After
    public void close() throws Exception {
        // Skipped when the test failed before logging in, leaving nothing to close.
        if (game != null) game.close();
    }

    /** Taps the planet screen where the building of that type stands (its sprite's middle) and shows the screen it opens. */
    public static Activity tapBuilding(BuildingType type) throws Exception {
        GameSession.play(1500);   // the map takes touches once the bottom bar has slid in
        // Stays -1 if no building of that type is on the active scene; the search then looks for
        // tag 999, finds nothing, and the frame call below throws on null.
        int anchor = -1;
        // When several buildings share the type, the last one in the list decides the anchor.
        for (Object b : BuildingEffects.getInstance().getActiveScene().getBuildings())
            if (((PlanetBuilding) b).getBuildingType() == type) anchor = (int) ((PlanetBuilding) b).getBuildingPositionIndex();
        // The sprite is looked up by tag 1000 plus the building's position index, searched
        // depth-first from the running scene.
        CCSprite sprite = find(CCDirector.sharedDirector().getRunningScene(), 1000 + anchor);
        CGRect frame = sprite.displayFrameRect();
        // Centre of the sprite's display frame, converted from the sprite's own space into world
        // coordinates.
        CGPoint at = sprite.convertToWorldSpace(frame.origin.x + frame.size.width / 2, frame.origin.y + frame.size.height / 2);
        // cocos2d counts y upward from the bottom while Android touches count down from the top,
        // so y is flipped against the window height; at.y 300 in an 800-high window becomes 500.
        float y = CCDirector.sharedDirector().winSize().height - at.y;
        // Drops intents started before the tap, so only what this tap starts remains queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and sharing the down time, form a single
        // tap.
        CCDirector.sharedDirector().getOpenGLView().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, y, 0));
        CCDirector.sharedDirector().getOpenGLView().onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, y, 0));
        // Lets the scene handle the touch before the opened screen is fetched.
        GameSession.play(100);
        return GameSession.next();
    }

    /**
     * Pre-order search: the node itself is checked before its children, and the first match wins;
     * null when no sprite in the subtree has the tag.
     */
    private static CCSprite find(CCNode node, int tag) {
        if (node instanceof CCSprite && node.getTag() == tag) return (CCSprite) node;
        for (CCNode child : node.getChildren()) {
            CCSprite found = find(child, tag);
            if (found != null) return found;
        }
        return null;
    }

    /** Alice's shipyard (level 2, combustion drive 2, shielding 2), the planet screen on its building, the shipyard shown. */
    private FleetConstructActivity shipyard(double resources) throws Exception {
        // All seeding happens before logIn, so the client's session starts from this state.
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        home = server.homePlanet("Alice");
        server.setLevel(home, 10, 2);
        server.setResearch("Alice", 6, 2);
        server.setResearch("Alice", 15, 2);
        // One amount for all three resources: 50000 pays for every order here, while 3000 is
        // enough only for the cheapest unit.
        server.setResources(home, resources, resources, resources);
        server.setDarkMatter("Alice", 100);
        game = GameSession.logIn(server, "alice", "secret");
        Activity manage = tapBuilding(BuildingType.BT_SHIPYARD);
        // The building tap opens its manage screen first; its shipyard button leads on to the
        // shipyard.
        manage.findViewById(R.id.button_shipyard).performClick();
        return (FleetConstructActivity) GameSession.next();
    }

    private JSONObject planet() throws Exception {
        // A GET with no body; the reply is the planet as JSON, read for its fleet_building_events.
        return new JSONObject(server.act("Alice", "GET", "planets/" + home + ".json", null));
    }

    @Test
    public void unitsAreBuiltSpedUpWithDarkMatterAndTheShieldDomeOneAtATap() throws Exception {
        FleetConstructActivity yard = shipyard(50000);
        ListView civil = (ListView) yard.findViewById(R.id.civil_list);
        // Six civil units, with the small cargo in the first row.
        assertEquals(6, civil.getCount());
        FleetItemView cargo = (FleetItemView) civil.getChildAt(0);
        assertEquals(ShipType.FT_SMALL_CARGO, cargo.getFleet().getFleetType());
        // confirmbutton opens the amount input, and positivebutton submits the typed count of 3.
        cargo.findViewById(R.id.confirmbutton).performClick();
        ((EditText) cargo.findViewById(R.id.inputtext)).setText("3");
        cargo.findViewById(R.id.positivebutton).performClick();
        // A timer event on the row means the order was accepted, so only then is the server's
        // event read.
        GameSession.await(() -> ((FleetItemView) civil.getChildAt(0)).getTimerEvent() != null);
        JSONObject build = planet().getJSONArray("fleet_building_events").getJSONObject(0);
        assertEquals(3, build.getInt("building_count"));

        FleetItemView building = (FleetItemView) civil.getChildAt(0);
        TextView rest = (TextView) building.findViewById(R.id.researchtime);
        // The rest time must tick once before the speed-up, which shows the countdown is running.
        String before = rest.getText().toString();
        GameSession.await(() -> !rest.getText().toString().equals(before));
        building.findViewById(R.id.speedbutton).performClick();
        // Speed-up asks in a dialog; its OK button commits the dark matter.
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // Completion shows as the row's fleet amount reaching the 3 ordered.
        GameSession.await(() -> ((FleetItemView) civil.getChildAt(0)).getFleet().getAmount() == 3);
        assertEquals(0, planet().getJSONArray("fleet_building_events").length());
        // The dark matter left must be 100 minus total_time/300, within 1; a total_time of 1500
        // would leave 95.
        assertEquals(100 - build.getDouble("total_time") / 300, new JSONObject(server.act("Alice", "GET", "users/"
                + game.playerId + ".json", null)).getLong("dark_matter_count"), 1);

        ((RadioButton) yard.findViewById(R.id.radio_defense_tab)).setChecked(true);
        assertEquals("defense_tab", yard.getTabHost().getCurrentTabTag());
        ListView defence = (ListView) yard.findViewById(R.id.defense_list);
        // The shield dome is the last defence row; selecting it and playing 100 ms lets the list
        // lay that row out as a child.
        defence.setSelection(defence.getCount() - 1);
        GameSession.play(100);
        FleetItemView dome = (FleetItemView) defence.getChildAt(defence.getChildCount() - 1);
        assertEquals(ShipType.FT_SMALL_SHIELD_DOME, dome.getFleet().getFleetType());
        // Unlike the cargo, the dome is ordered by confirmbutton alone, one unit per tap.
        dome.findViewById(R.id.confirmbutton).performClick();
        GameSession.await(() -> ((FleetItemView) defence.getChildAt(defence.getChildCount() - 1)).getTimerEvent() != null);
        // The cargo's build was finished and removed, so index 0 now holds the dome's event.
        assertEquals(1, planet().getJSONArray("fleet_building_events").getJSONObject(0).getInt("building_count"));

        ((FleetItemView) civil.getChildAt(0)).findViewById(R.id.cancelbutton).performClick();
        CommonInfoActivity info = (CommonInfoActivity) GameSession.next();
        TextView armour = (TextView) info.findViewById(R.id.metal_cost);
        // The cost text fills in asynchronously, hence the wait for 4000.
        GameSession.await(() -> armour.getText().toString().equals("4000"));
        assertEquals("Small Cargo", ((TextView) info.findViewById(R.id.display_name)).getText().toString());
    }

    @Test
    public void aUnitThePlanetCannotPayForCannotBeOrdered() throws Exception {
        // With 3000 of each resource, the small cargo in row 0 can be paid for and the large one
        // in row 1 cannot, so only the first order button is enabled.
        FleetConstructActivity yard = shipyard(3000);
        ListView civil = (ListView) yard.findViewById(R.id.civil_list);
        FleetItemView cargo = (FleetItemView) civil.getChildAt(0);
        FleetItemView large = (FleetItemView) civil.getChildAt(1);
        assertTrue(cargo.findViewById(R.id.confirmbutton).isEnabled());
        assertFalse(large.findViewById(R.id.confirmbutton).isEnabled());
    }
}
