package com.rentevo.galaxyempire.google;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.galaxymap.LocateTaskController;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

import gameserver.GameServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The requests around the planet screen's start: device registration, the system lookup, chat and planet loads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlanetActivityTest {

    @Test
    public void theStartRegistersTheDeviceAndMainLooksUpTheHomeSystem() throws Exception {
        GameSession game = GameSession.start();
        Map<String, String> device = game.server.registration("5f3a9c1e7b2d4086");
        assertEquals("1", device.get("is_run"));
        assertEquals("1", device.get("server_id"));
        assertEquals("0_0_101", device.get("channel"));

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
        game.server.addPlayer("Bob", null, null);
        game.server.act("Bob", "POST", "chat_messages.json", "channel=1&words=Hello+all");
        // The event timer posts this every 10 s.
        NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_NEW_CHAT_PLANET", null);
        TextView chat = (TextView) game.activity.findViewById(R.id.chat_message);
        GameSession.await(() -> chat.getText().toString().contains("Hello all"));
        assertEquals(String.format(game.activity.getString(R.string.chat_message_format), "Bob", "Hello all"),
                chat.getText().toString());
        game.close();
    }

    @Test
    public void aBuildingThatEndsReloadsThePlanet() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        server.act("Alice", "POST", "building_events.json", "planet_id=" + home + "&building_id=" + (home * 100 + 1)
                + "&event_type=1&building_index=1");
        JSONObject planetJson = new JSONObject(server.act("Alice", "GET", "planets/" + home + ".json", null));
        server.advance(planetJson.getJSONArray("building_events").getJSONObject(0).getDouble("finish_time")
                - planetJson.getDouble("current_server_time") - 3);
        GameSession game = GameSession.logIn(server, "alice", "secret");
        Planet planet = BuildingEffects.getInstance().getActiveScene();
        assertEquals(1, metalMine(planet).getBuildingLevel());

        GameSession.await(() -> metalMine(BuildingEffects.getInstance().getActiveScene()).getBuildingLevel() == 2);
        game.close();
    }

    private static PlanetBuilding metalMine(Planet planet) {
        return (PlanetBuilding) planet.getBuildings().get(0);
    }
}
