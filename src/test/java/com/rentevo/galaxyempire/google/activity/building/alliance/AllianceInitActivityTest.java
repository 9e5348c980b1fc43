/*
 * Each test gives Alice an alliance depot (building 12 at level 1) and resources, logs her in,
 * taps the depot and follows the screen it opens, which depends on her alliance state: the init
 * screen without an alliance, MyAllianceActivity once she leads one, AllianceInfoActivity once she
 * has applied to one. Server state is checked with GameServer.act requests to the JSON endpoints.
 * depotOwner and openDepot are package-visible so MyAllianceActivityTest can reuse them.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;

import gameserver.GameServer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A player without an alliance at the alliance depot: create one, or find one and apply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AllianceInitActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aPlayerCreatesAnAlliance() throws Exception {
        // 5000 gives 6000 metal and crystal and 5000 deuterium.
        game = depotOwner(5000);
        AllianceInitActivity init = (AllianceInitActivity) openDepot();
        init.findViewById(R.id.btn_create_alliance).performClick();
        AllianceCreateActivity create = (AllianceCreateActivity) GameSession.next();
        ((EditText) create.findViewById(R.id.input_alliance_name)).setText("Stars");
        ((EditText) create.findViewById(R.id.input_alliance_intro)).setText("We fly together");
        create.findViewById(R.id.btn_create_alliance).performClick();
        // Creating the alliance closes both the create screen and the init screen beneath it.
        GameSession.await(() -> create.isFinishing() && init.isFinishing());
        // An empty keyword lists every alliance; Stars is the only one on this server.
        JSONObject stars = alliances("").getJSONObject(0);
        assertEquals("Stars", stars.getString("alliance_name"));
        assertEquals("Alice", stars.getString("president_name"));
        // Deuterium is expected to fall from 5000 to about 4001, within 1.
        assertEquals(4001, BuildingEffects.getInstance().getActiveScene().getDeuterium(), 1);
        assertTrue(openDepot() instanceof MyAllianceActivity);
    }

    @Test
    public void withTooLittleDeuteriumNoAllianceCanBeCreated() throws Exception {
        // 998 gives 1998 metal and crystal and 998 deuterium; the test expects create disabled,
        // req3 red and req1 still white.
        game = depotOwner(998);
        AllianceInitActivity init = (AllianceInitActivity) openDepot();
        assertFalse(init.findViewById(R.id.btn_create_alliance).isEnabled());
        assertEquals(Color.RED, ((TextView) init.findViewById(R.id.req3)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) init.findViewById(R.id.req1)).getCurrentTextColor());
    }

    @Test
    public void aPlayerFindsAnAllianceAppliesAndWithdraws() throws Exception {
        GameServer server = GameSession.startServer();
        for (String name : new String[] {"Bob", "Carol"}) {
            // Bob and Carol get no login or password because they only act through the server and
            // never log in.
            server.addPlayer(name, null, null);
            server.setResources(server.homePlanet(name), 5000, 5000, 5000);
            // The body is form-encoded, so + becomes a space: "Carols Fleet" and "Led by Carol".
            server.act(name, "POST", "alliances.json", "alliance_name=" + name + "s+Fleet&description=Led+by+" + name);
        }
        game = depotOwner(server, 5000);
        AllianceInitActivity init = (AllianceInitActivity) openDepot();
        init.findViewById(R.id.btn_join_alliance).performClick();
        AllianceSearchActivity search = (AllianceSearchActivity) GameSession.next();
        ListView list = search.resultListView;
        // The search screen first lists both alliances; the keyword "carol" then leaves one.
        GameSession.await(() -> list.getAdapter().getCount() == 2);
        ((EditText) search.findViewById(R.id.search_editText)).setText("carol");
        search.findViewById(R.id.search_btn).performClick();
        GameSession.await(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row whose detail button opens the
        // alliance's info.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_detail).performClick();
        AllianceInfoActivity info = (AllianceInfoActivity) GameSession.next();
        assertEquals("Carols Fleet", ((TextView) info.findViewById(R.id.alliance_name)).getText().toString());
        assertEquals("Led by Carol", ((TextView) info.findViewById(R.id.alliance_desc)).getText().toString());

        info.findViewById(R.id.btn_join).performClick();
        // The cancel button appears once the application is on the server.
        GameSession.await(() -> info.findViewById(R.id.btn_cancel).isShown());
        JSONArray applications = applications(server, "Carol");
        assertEquals(1, applications.length());
        assertEquals("Alice", applications.getJSONObject(0).getString("username"));
        // Back (the key) to the planet screen, where the depot shows the alliance applied to.
        for (Activity screen : new Activity[] {info, search, init})
            screen.onBackPressed();
        // After applying, the depot opens the applied alliance's info screen instead of the init
        // screen.
        AllianceInfoActivity applied = (AllianceInfoActivity) openDepot();
        TextView name = (TextView) applied.findViewById(R.id.alliance_name);
        // The alliance's details load asynchronously, so the test waits for its name.
        GameSession.await(() -> name.getText().toString().equals("Carols Fleet"));
        applied.findViewById(R.id.btn_cancel).performClick();
        GameSession.await(applied::isFinishing);
        // Cancelling on this screen withdraws the application from the server.
        assertEquals(0, applications(server, "Carol").length());
    }

    /** Alice, logged in, with an alliance depot and the given amount of each resource. */
    static GameSession depotOwner(GameServer server, double resources) throws Exception {
        server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        // Building 12 at level 1 is the alliance depot the tests tap.
        server.setLevel(home, 12, 1);
        // Metal and crystal get 1000 more than deuterium; for example 998 gives 1998, 1998 and
        // 998.
        server.setResources(home, resources + 1000, resources + 1000, resources);
        return GameSession.logIn(server, "alice", "secret");
    }

    private static GameSession depotOwner(double resources) throws Exception {
        return depotOwner(GameSession.startServer(), resources);
    }

    /** Taps the alliance depot on the planet screen; returns the screen it opens. */
    static Activity openDepot() throws Exception {
        // If no depot exists the anchor stays 0 and the tag is 1000; if several exist the last one
        // found wins.
        int anchor = 0;
        for (Object b : BuildingEffects.getInstance().getActiveScene().getBuildings())
            if (((PlanetBuilding) b).getBuildingType() == BuildingType.BT_ALLIANCE_DEPOT)
                anchor = ((PlanetBuilding) b).getBuildingPositionIndex();
        // anchor + 1000 is the sprite tag of a built slot, as on the planet map.
        CCNode sprite = PlanetScene.getInstance().getChildByTag(0).getChildByTag(anchor + 1000);
        CGPoint at = sprite.convertToWorldSpace(sprite.getContentSize().width / 2, sprite.getContentSize().height / 2);
        float x = at.x, y = CCDirector.sharedDirector().winSize().height - at.y;
        // The novice task screen that a new player's planet screen starts is left unshown.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The whole tap is retried, playing 50 ms each round, until it queues a start.
        GameSession.await(() -> {
            long t = SystemClock.uptimeMillis();
            CCDirector.sharedDirector().getOpenGLView().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // The up event is stamped 50 ms after the down.
            CCDirector.sharedDirector().getOpenGLView().onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            GameSession.play(50);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return GameSession.next();
    }

    private JSONArray alliances(String keyword) throws Exception {
        // Reads through game.server, so game must be set before it is called.
        return new JSONObject(game.server.act("Alice", "GET", "alliances.json", "keyword=" + keyword)).getJSONArray("alliances");
    }

    private static JSONArray applications(GameServer server, String president) throws Exception {
        // The president's alliance is found by searching for their name and taking the first
        // match, whose id then lists its applications.
        JSONObject a = new JSONObject(server.act(president, "GET", "alliances.json", "keyword=" + president));
        long id = a.getJSONArray("alliances").getJSONObject(0).getLong("alliance_id");
        return new JSONObject(server.act(president, "GET", "alliance_applications.json", "alliance_id=" + id))
                .getJSONArray("applications");
    }
}
