/*
 * Drives the fleet screens end to end against a GameServer seeded by alice(): each test logs in,
 * taps a bottom bar button of the planet screen and shows the tab activity chosen by
 * FleetsSwitchActivity with that tab's intent. dispatchFrom picks ships in the grid through the
 * slider popup, types the target into the three inputs and waits for the send screen to start. The
 * send tests then choose mission, speed and cargo, press next, and check the outcome by reading
 * the player's fleet_hanging_events and the planet's fleets as JSON from the server. The fields
 * game, home and fleets are filled by the helpers; close() ends the session after each test.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;

import gameserver.GameServer;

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

/** The fleet screens reached from the planet screen's bottom bar: dispatch (ships and target), send (mission, speed,
 * cargo) and the fleets in flight. Robolectric's TabHost does not embed a tab's activity: the tests show the
 * activity of the tab that FleetsSwitchActivity selects, with its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FleetsDispatchActivityTest {
    /**
     * Stays null in the closesAtOnce tests, which never log in; close() checks for that.
     */
    private GameSession game;
    /**
     * Home planet id of Alice, set by alice(), used in server paths, in the POST bodies of the
     * in-flight test and in planet lookups.
     */
    private long home;
    /**
     * The switch activity opened by the last openTab; the first test reads its TabHost again after
     * sending to see which tab it moved to.
     */
    private FleetsSwitchActivity fleets;

    @After
    public void close() throws Exception {
        if (game != null) game.close();
    }

    /**
     * Gives Alice smallCargos ships under id 9 at home, 5000 of each resource, and a second planet
     * at 1:1:5 that the deploy tests fly to.
     */
    private GameServer alice(long smallCargos) throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        home = server.homePlanet("Alice");
        server.setShips(home, 9, smallCargos);
        server.setResources(home, 5000, 5000, 5000);
        server.addPlanet("Alice", 1, 1, 5);
        return server;
    }

    /** Taps a bottom bar button of the planet screen and shows the tab FleetsSwitchActivity selects. */
    private Activity openTab(int button, Class<? extends Activity> tab) throws Exception {
        // Clears activities queued by earlier steps, such as login, so GameSession.next() returns
        // the switch activity this click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        game.activity.findViewById(button).performClick();
        fleets = (FleetsSwitchActivity) GameSession.next();
        // Only the current tab spec's intent can be read through the shadows; the assertion checks
        // the button led to the expected tab.
        Intent content = shadowOf(shadowOf(fleets.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(tab.getName(), content.getComponent().getClassName());
        return GameSession.show(tab, content);
    }

    /**
     * Clicks the last child of custom_slider_panel; every popup confirmation in these tests relies
     * on the confirm button being that last child.
     */
    private static void confirm(PopupWindow popup) {
        ViewGroup panel = (ViewGroup) popup.getContentView().findViewById(R.id.custom_slider_panel);
        panel.getChildAt(panel.getChildCount() - 1).performClick();
    }

    /** Picks 3 of the 5 small cargos with the count slider, types the target in and goes on to the send screen. */
    private FleetsSendActivity dispatchTo(String galaxy, String system, String position) throws Exception {
        // Opens a fresh dispatch tab on each call; the second test calls dispatchFrom directly to
        // reuse one tab.
        return dispatchFrom((FleetsDispatchActivity) openTab(R.id.fleetslist_btn, FleetsDispatchActivity.class), galaxy, system, position);
    }

    private FleetsSendActivity dispatchFrom(FleetsDispatchActivity dispatch, String galaxy, String system, String position) throws Exception {
        GridView grid = (GridView) dispatch.findViewById(R.id.fleetGrid);
        // Runs the game loop for 100 before touching the grid, so its first cell is in place for
        // getChildAt(0).
        GameSession.play(100);
        // The first cell is the only ship type alice() seeds; the tap opens sliderPopup for it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SeekBar count = (SeekBar) dispatch.sliderPopup.getContentView().findViewById(R.id.item_amount_bar);
        // With a slider maximum of 5 this gives 5 * 3 / 5 = 3 ships, which leaves the 2 ships
        // checked at home after sending.
        count.setProgress(count.getMax() * 3 / 5);
        confirm(dispatch.sliderPopup);
        ((EditText) dispatch.findViewById(R.id.metalInput)).setText(galaxy);
        ((EditText) dispatch.findViewById(R.id.crystalInput)).setText(system);
        ((EditText) dispatch.findViewById(R.id.deuteriumInput)).setText(position);
        dispatch.findViewById(R.id.nextBtn).performClick();
        // The send screen may start only after the dispatch screen has done more work, so the test
        // polls for a queued activity rather than checking at once.
        GameSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (FleetsSendActivity) GameSession.next();
    }

    @Test
    public void shipsPickedWithTheSliderFlyToTheTargetWithTheMissionSpeedAndCargoChosen() throws Exception {
        game = GameSession.logIn(alice(5), "alice", "secret");
        FleetsSendActivity send = dispatchTo("1", "1", "5");
        // A time that is not positive becomes -1, so the later check expects -2 and cannot pass
        // against a real flight time.
        long oneWay = send.fleetData.getTotalTime() > 0 ? (long) send.fleetData.getTotalTime() : -1;
        // An own planet as the target offers two missions here; position 9 in a later test offers
        // none.
        assertEquals(2, send.fleetData.getMissions().size());
        send.findViewById(R.id.cmd_mission_deploy).performClick();
        send.findViewById(R.id.speedButton).performClick();
        SeekBar speed = (SeekBar) send.resourcePopup.getContentView().findViewById(R.id.resource_seek_bar);
        // Eleven left key presses on the speed bar move it down until the button reads 50%, as
        // asserted below.
        for (int i = 0; i < 11; i++) speed.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        confirm(send.resourcePopup);
        assertEquals("50%", ((TextView) send.findViewById(R.id.speedButton)).getText().toString());
        send.findViewById(R.id.metalButton).performClick();
        ((EditText) send.itemPopup.getContentView().findViewById(R.id.item_amount_input)).setText("1000");
        confirm(send.itemPopup);
        send.findViewById(R.id.nextBtn).performClick();
        // The send screen finishing marks the order as accepted; the server is queried only after
        // this.
        GameSession.await(send::isFinishing);

        JSONObject flight = new JSONObject(game.server.act("Alice", "GET", "users/" + game.playerId + ".json", null))
                .getJSONArray("fleet_hanging_events").getJSONObject(0);
        // Mission 5 is the deploy tapped above; the in-flight test posts mission=5 for a deploy as
        // well.
        assertEquals(5, flight.getInt("mission"));
        assertEquals("[1:1:5]", flight.getString("end_planet_pos"));
        assertEquals(1000, flight.getLong("resource_metal"));
        // oneWay was read before the speed was lowered; the flight's total time must be twice
        // that, within 2 seconds.
        assertEquals(2 * oneWay, (long) flight.getDouble("total_time"), 2);
        JSONObject planet = new JSONObject(game.server.act("Alice", "GET", "planets/" + home + ".json", null));
        // 5 ships minus the 3 sent leaves 2 at home.
        assertEquals(2, planet.getJSONArray("fleets").getJSONObject(0).getLong("amount"));

        // After a send the switch activity has moved to the route tab, whose intent then shows the
        // flight list.
        assertEquals("route_tab", fleets.getTabHost().getCurrentTabTag());
        Intent route = shadowOf(shadowOf(fleets.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        ListView inFlight = (ListView) GameSession.show(HangingMonitorActivity.class, route).findViewById(R.id.fleets_route_lv);
        GameSession.play(100);
        // The single flight sent is listed with its target in the fourth line.
        assertEquals(1, inFlight.getChildCount());
        assertEquals("[1:1:5]", ((TextView) inFlight.getChildAt(0).findViewById(R.id.fli_fourth_line_txt)).getText().toString());
    }

    @Test
    public void aSecondOrderFromTheSameDispatchTabCarriesNoCargoOrSpeedOfTheFirst() throws Exception {
        GameServer server = alice(5);
        // Bob owns the planet at 1:2:7 that the second order attacks; he is given no login.
        server.addPlayer("Bob", null, null);
        server.addPlanet("Bob", 1, 2, 7);
        game = GameSession.logIn(server, "alice", "secret");
        FleetsDispatchActivity dispatch = (FleetsDispatchActivity) openTab(R.id.fleetslist_btn, FleetsDispatchActivity.class);
        // First order: transport with 5000 metal at lowered speed, from the dispatch tab kept in
        // dispatch.
        FleetsSendActivity send = dispatchFrom(dispatch, "1", "1", "5");
        send.findViewById(R.id.cmd_mission_transport).performClick();
        send.findViewById(R.id.speedButton).performClick();
        SeekBar speed = (SeekBar) send.resourcePopup.getContentView().findViewById(R.id.resource_seek_bar);
        for (int i = 0; i < 11; i++) speed.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        confirm(send.resourcePopup);
        send.findViewById(R.id.metalButton).performClick();
        ((EditText) send.itemPopup.getContentView().findViewById(R.id.item_amount_input)).setText("5000");
        confirm(send.itemPopup);
        send.findViewById(R.id.nextBtn).performClick();
        GameSession.await(send::isFinishing);

        // Same dispatch activity as the first order; whatever it kept from that order would show
        // up in this one.
        FleetsSendActivity attack = dispatchFrom(dispatch, "1", "2", "7");
        // Read from the new send screen before any speed change, so it is the time at full speed.
        long oneWay = (long) attack.fleetData.getTotalTime();
        attack.findViewById(R.id.cmd_mission_attack).performClick();
        attack.findViewById(R.id.nextBtn).performClick();
        GameSession.await(attack::isFinishing);
        JSONObject flight = new JSONObject(server.act("Alice", "GET", "users/" + game.playerId + ".json", null))
                .getJSONArray("fleet_hanging_events").getJSONObject(1);
        assertEquals(7, flight.getInt("mission"));
        // The 5000 metal of the first order is not carried over.
        assertEquals(0, flight.getLong("resource_metal"));
        // Total time equals the one-way time at default speed within 2 seconds, so the lowered
        // speed of the first order did not carry over either.
        assertEquals(oneWay, (long) flight.getDouble("total_time"), 2);
    }

    @Test
    public void withNoPlanetShownTheDispatchScreenClosesAtOnce() {
        closesAtOnce(FleetsDispatchActivity.class);
    }

    @Test
    public void withNoFleetChosenTheSendScreenClosesAtOnce() {
        closesAtOnce(FleetsSendActivity.class);
    }

    /** As after a process restore: the system creates the screen, it finishes at once, the system destroys it. */
    private static void closesAtOnce(Class<? extends Activity> type) {
        // Built with no intent and only created, so neither screen gets the planet or fleet it
        // needs.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).create();
        assertTrue(screen.get().isFinishing());
        // Destroying a screen that finished during create must not throw.
        screen.destroy();
    }

    @Test
    public void aTargetNoMissionCanReachCannotBeSentTo() throws Exception {
        game = GameSession.logIn(alice(5), "alice", "secret");
        // Alice has no planet at 1:1:9, so no mission can reach it.
        FleetsSendActivity send = dispatchTo("1", "1", "9");
        assertEquals(0, send.fleetData.getMissions().size());
        assertEquals(send.getString(R.string.Send_NO_Mission), ((TextView) send.findViewById(R.id.fleets_mission_label)).getText().toString());
        // With no mission, next stays disabled and the label shows the no-mission text.
        assertFalse(send.findViewById(R.id.nextBtn).isEnabled());
    }

    @Test
    public void aCountTypedPastTheLargestIntPicksEveryShip() throws Exception {
        game = GameSession.logIn(alice(5), "alice", "secret");
        FleetsDispatchActivity dispatch = (FleetsDispatchActivity) openTab(R.id.fleetslist_btn, FleetsDispatchActivity.class);
        GridView grid = (GridView) dispatch.findViewById(R.id.fleetGrid);
        GameSession.play(100);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        EditText count = (EditText) dispatch.sliderPopup.getContentView().findViewById(R.id.item_amount_input);
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647); the input is rewritten to the
        // 5 ships at home rather than wrapping or failing.
        count.setText("12345678901");
        assertEquals("5", count.getText().toString());
    }

    @Test
    public void nextWithNoShipPickedSaysSoAndAsksNothing() throws Exception {
        game = GameSession.logIn(alice(5), "alice", "secret");
        FleetsDispatchActivity dispatch = (FleetsDispatchActivity) openTab(R.id.fleetslist_btn, FleetsDispatchActivity.class);
        ((EditText) dispatch.findViewById(R.id.metalInput)).setText("1");
        ((EditText) dispatch.findViewById(R.id.crystalInput)).setText("1");
        ((EditText) dispatch.findViewById(R.id.deuteriumInput)).setText("5");
        // A target is typed but no ship was picked in the grid.
        dispatch.findViewById(R.id.nextBtn).performClick();
        // Gives the dialog time to show before it is read.
        GameSession.play(500);
        assertEquals(dispatch.getString(R.string.invalidSelectShip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        // No send screen was queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void fleetsInFlightCountDownOneArrivesAndOneIsRecalled() throws Exception {
        GameServer server = alice(5);
        server.addPlayer("Bob", null, null);
        server.addPlanet("Bob", 1, 2, 7);
        // Two flights created through the server's fleet API: a deploy of 2 ships to Alice's own
        // 1:1:5 (mission 5) and an attack of 3 ships on Bob's 1:2:7 (mission 7).
        JSONObject deploy = new JSONObject(server.act("Alice", "POST", "fleet_hanging_events.json", "start_p_id=" + home
                + "&fleet_ids=" + (home * 100 + 9) + "&fleet_cnt_ids=2&end_p_pos=1,1,5&mission=5&speed_ratio=100&metal=0&crystal=0&deuterium=0"));
        server.act("Alice", "POST", "fleet_hanging_events.json", "start_p_id=" + home + "&fleet_ids=" + (home * 100 + 9)
                + "&fleet_cnt_ids=3&end_p_pos=1,2,7&mission=7&speed_ratio=100&metal=0&crystal=0&deuterium=0");
        // The deploy ends 12 s from now (time to log in), the attack flies on.
        server.advance(deploy.getJSONObject("empire").getJSONArray("fleet_hanging_events").getJSONObject(0).getDouble("finish_time")
                - deploy.getJSONObject("planet").getDouble("current_server_time") - 12);
        game = GameSession.logIn(server, "alice", "secret");
        // The route button leads to the monitor tab listing the flights.
        HangingMonitorActivity monitor = (HangingMonitorActivity) openTab(R.id.fleetsroute_btn, HangingMonitorActivity.class);
        ListView list = (ListView) monitor.findViewById(R.id.fleets_route_lv);
        GameSession.play(100);
        assertEquals(2, list.getChildCount());
        // The second row's seconds text is read so the test can wait for it to change, which shows
        // the countdown ticking.
        TextView seconds = (TextView) list.getChildAt(1).findViewById(R.id.fli_time_txt_part2);
        String before = seconds.getText().toString();
        GameSession.await(() -> !seconds.getText().toString().equals(before));
        // The deploy reaches its end about 12 seconds in and its row drops out, leaving the
        // attack.
        GameSession.await(() -> list.getChildCount() == 1);

        FleetHangingListItem attack = (FleetHangingListItem) list.getChildAt(0);
        assertEquals("[1:2:7]", ((TextView) attack.findViewById(R.id.fli_fourth_line_txt)).getText().toString());
        // The row's action button recalls the attack; the test waits until the event in the row
        // reports that it is returning.
        attack.findViewById(R.id.fli_action_btn).performClick();
        GameSession.await(() -> ((FleetHangingListItem) list.getChildAt(0)).getFleetHangingEvent() != null
                && ((FleetHangingListItem) list.getChildAt(0)).getFleetHangingEvent().isReturning());
        // A returning flight has no action button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fli_action_btn).getVisibility());
        JSONObject empire = new JSONObject(server.act("Alice", "GET", "users/" + game.playerId + ".json", null));
        // On the server only the recalled attack remains, now returning.
        assertEquals(1, empire.getJSONArray("fleet_hanging_events").length());
        assertEquals(true, empire.getJSONArray("fleet_hanging_events").getJSONObject(0).getBoolean("is_returning"));
    }
}
