/*
 * Follows the planet screen over time for Alice, whom upgrading() sets up with a crystal mine
 * upgrade under way and then logs in; close() ends that session after each test. The first test
 * waits for growing metal and a changing countdown label. After a screen-off broadcast it checks
 * the NotificationService start that carries the reminder. The second test switches the building
 * reminder preference off and expects no service start. finish holds the event's end as a
 * wall-clock time, so the reminder's time can be compared with it.
 */
package com.rentevo.galaxyempire.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.animation.TaggedLabelNode;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.service.NotificationService;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The planet screen in time: resources grow on the top bar, a building's timer counts down on the map, and going to
 * the background leaves a local reminder of its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlanetEventsTest {
    private GameSession game;
    /**
     * Wall-clock milliseconds at which the upgrade should end, set by upgrading().
     */
    private double finish;

    @After
    public void close() throws Exception {
        game.close();
    }

    /** Alice with a strong metal mine, upgrading her crystal mine to level 2. */
    private void upgrading() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        server.setLevel(home, 1, 20);
        server.setLevel(home, 4, 20);
        server.setResources(home, 9000, 9000, 9000);
        JSONObject planet = new JSONObject(server.act("Alice", "POST", "building_events.json", "planet_id=" + home
                + "&building_id=" + (home * 100 + 2) + "&event_type=1&building_index=2"));
        finish = planet.getJSONArray("building_events").getJSONObject(0).getDouble("finish_time")
                - planet.getDouble("current_server_time");
        // The seconds left on the server are made absolute: 120 s left becomes now plus 120000 ms.
        finish = System.currentTimeMillis() + finish * 1000;
        game = GameSession.logIn(server, "alice", "secret");
    }

    @Test
    public void resourcesGrowTheTimerCountsDownAndTheBackgroundLeavesAReminder() throws Exception {
        upgrading();
        TextView metal = (TextView) game.activity.findViewById(R.id.metal_text);
        // The top bar groups digits with commas, so "12,345" is read as 12345.
        int before = Integer.parseInt(metal.getText().toString().replace(",", ""));
        GameSession.await(() -> Integer.parseInt(metal.getText().toString().replace(",", "")) > before);
        // The countdown reads like "4m 59s"; the next await then waits for it to tick.
        GameSession.await(() -> timer().matches("\\d+m \\d+s"));
        String shown = timer();
        GameSession.await(() -> !timer().equals(shown));

        // Earlier service starts are cleared, so the next started service is the one the
        // screen-off broadcast causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        GameSession.play(100);
        Intent reminder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), reminder.getComponent().getClassName());
        assertArrayEquals(new String[] {"Crystal Mine reached level 2."}, reminder.getStringArrayExtra("notification_content"));
        // The reminder's time may differ from finish by up to 2 s, since both rest on wall-clock
        // readings taken at different moments.
        assertEquals(finish, reminder.getLongArrayExtra("notification_time")[0], 2000);
    }

    /** The label over the crystal mine (anchor 2), which shows the time left while it is upgraded. */
    private static String timer() {
        TaggedLabelNode label = (TaggedLabelNode) PlanetScene.getInstance().getChildByTag(0).getChildByTag(3002);
        // An empty string for a missing label or text keeps matches() and equals() in the awaits
        // from failing on null.
        return label == null || label.getText() == null ? "" : label.getText();
    }

    @Test
    public void noReminderOfBuildingsWhenThePlayerHasSwitchedThemOff() throws Exception {
        upgrading();
        GameHelper.putBooleanPref("building_upgrade_notify", false);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        GameSession.play(100);
        // The planet screen is checked to be still up, so the empty result below is not down to a
        // screen that went away.
        assertTrue(game.activity.sceneReady);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
