package com.rentevo.galaxyempire.google;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.galaxymap.LocateTaskController;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

import gameserver.GameServer;

import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The requests around the planet screen's start: device registration, the system lookup, the chat poll, and the
 * planet and empire loads when the events it started with end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlanetActivityTest {

    @Test
    public void theStartRegistersTheDeviceAndMainLooksUpTheHomeSystem() throws Exception {
        GameSession game = GameSession.start();
        // The registration is looked up by the same device ID that startServer() writes through
        // AppStart.setDevice().
        Map<String, String> device = game.server.registration("5f3a9c1e7b2d4086");
        assertEquals("1", device.get("is_run"));
        assertEquals("1", device.get("server_id"));
        assertEquals("0_0_101", device.get("channel"));

        // The main button takes the player to the system map, which looks the home system up on a
        // background request; the await waits for its answer.
        game.activity.findViewById(R.id.main_btn).performClick();
        GameSession.await(() -> LocateTaskController.getInstance().getGalaxyLocation() != null);
        GalaxySystem home = LocateTaskController.getInstance().getGalaxyLocation();
        assertEquals(1, home.getGalaxyPosition());
        assertEquals(1, home.getSystemPosition());
        Planet mine = (Planet) home.getPlanets().get(0);
        assertEquals(4, mine.getPlanetPosition());
        assertEquals("Homeworld", mine.getPlanetName());
        assertEquals(game.player, mine.getUserName());
        game.close();
    }

    @Test
    public void theChatLineShowsTheLatestMessageOfThePoll() throws Exception {
        GameSession game = GameSession.start();
        // Bob has no login ID or password: he only acts through the server's test API.
        game.server.addPlayer("Bob", null, null);
        game.server.act("Bob", "POST", "chat_messages.json", "channel=1&words=Hello+all");
        // The event timer posts this every 10 s.
        NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_NEW_CHAT_PLANET", null);
        TextView chat = (TextView) game.activity.findViewById(R.id.chat_message);
        GameSession.await(() -> chat.getText().toString().contains("Hello all"));
        // The expected line is built with the app's own format string, so the check follows the
        // resource's wording.
        assertEquals(String.format(game.activity.getString(R.string.chat_message_format), "Bob", "Hello all"),
                chat.getText().toString());
        game.close();
    }

    @Test
    public void aBuildingThatEndsReloadsThePlanet() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        // The building ID is derived from the home planet ID: for planet 7 it is 701, sent with
        // building_index 1.
        JSONObject planet = new JSONObject(server.act("Alice", "POST", "building_events.json", "planet_id=" + home
                + "&building_id=" + (home * 100 + 1) + "&event_type=1&building_index=1"));
        endsSoon(server, planet.getJSONArray("building_events").getJSONObject(0), planet);
        GameSession game = GameSession.logIn(server, "alice", "secret");
        // Right after login the mine is still at level 1; the event ends about 8 s later in real
        // time, well inside await()'s 20 s.
        assertEquals(1, metalMine().getBuildingLevel());
        GameSession.await(() -> metalMine().getBuildingLevel() == 2);
        game.close();
    }

    @Test
    public void aResearchUnderWayIsLabelledAndItsEndReloadsTheEmpire() throws Exception {
        GameServer server = GameSession.startServer();
        long alice = server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        server.setLevel(home, 11, 1);
        server.setResources(home, 5000, 5000, 5000);
        // The research ID is derived from the player ID: for player 5 it is 501.
        JSONObject reply = new JSONObject(server.act("Alice", "POST", "research_upgrading_events.json", "planet_id=" + home
                + "&research_id=" + (alice * 100 + 1)));
        // The reply carries the event under empire and the server time under planet_resources, so
        // endsSoon() takes each from there.
        endsSoon(server, reply.getJSONObject("empire").getJSONArray("research_upgrading_events").getJSONObject(0),
                reply.getJSONObject("planet_resources"));
        GameSession game = GameSession.logIn(server, "alice", "secret");
        ViewGroup labels = (ViewGroup) game.activity.findViewById(R.id.left_labels_container);
        // One label on the left, for the one research under way.
        assertEquals(1, labels.getChildCount());
        assertEquals(0, energyTech().getResearchLevel());
        GameSession.await(() -> energyTech().getResearchLevel() == 1);
        game.close();
    }

    @Test
    public void theRedLightsOfThePlanetMapAreThereOnceAfterTheSystemMapAndBack() throws Exception {
        GameSession game = GameSession.start();
        // 54 is 27 lights, each counted twice: a background and a blinking sprite.
        assertEquals(54, redLights());
        game.activity.findViewById(R.id.main_btn).performClick();
        // Waiting until the running scene's first child is no longer PlanetScene makes sure the
        // system map is in place before going back.
        GameSession.await(() -> !(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof PlanetScene));
        game.activity.findViewById(R.id.main_btn).performClick();
        GameSession.await(() -> CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof PlanetScene);
        // Still 54 after coming back, so the lights are not added a second time when PlanetScene
        // returns.
        assertEquals(54, redLights());
        game.close();
    }

    /** The planet map's red lights: 27, each a background and a blinking sprite, tagged 7300 to 7326. */
    private static int redLights() {
        int count = 0;
        // The layer tagged 0 holds sprite sheets; sheets without children are skipped, and only
        // sprites tagged 7300 to 7326 count.
        for (CCNode sheet : PlanetScene.getInstance().getChildByTag(0).getChildren())
            if (sheet.getChildren() != null)
                for (CCNode sprite : sheet.getChildren())
                    if (sprite.getTag() >= 7300 && sprite.getTag() <= 7326)
                        count++;
        return count;
    }

    /** Moves the server clock on to 8 s before the event ends (time enough to log in); the planet screen's event timer runs in real time. */
    private static void endsSoon(GameServer server, JSONObject event, JSONObject planet) throws Exception {
        // Worked example: finish_time 1000 and current_server_time 900 leave 100 s, so the server
        // clock moves 92 s and 8 s remain.
        server.advance(event.getDouble("finish_time") - planet.getDouble("current_server_time") - 8);
    }

    private static PlanetBuilding metalMine() {
        // The first building of the active scene is taken to be the metal mine.
        return (PlanetBuilding) BuildingEffects.getInstance().getActiveScene().getBuildings().get(0);
    }

    private static ResearchInfo energyTech() {
        return (ResearchInfo) BuildingEffects.getInstance().getGameState().getResearches().get(0);
    }
}
