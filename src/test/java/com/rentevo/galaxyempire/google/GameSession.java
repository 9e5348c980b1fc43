/*
 * Drives the game as a player would for Robolectric tests, with all helpers sharing one static
 * list of activity controllers. Setup runs startServer(), which resets leftovers, pauses the
 * Choreographer and wires the servers; start() or logIn() then walks a login screen and hands over
 * to planetScreen(), which consumes the started PlanetActivity intent through next(). All waiting
 * goes through play(), which moves the main looper's clock in 16 ms frames and destroys finished
 * screens, and through await(), which repeats play() until a condition holds. Teardown is end():
 * finish every screen, let play() destroy them, stop the server, then reset the game's statics.
 */
package com.rentevo.galaxyempire.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.rentevo.galaxyempire.google.activity.login.LoginAccountActivity;
import com.rentevo.galaxyempire.google.activity.login.LoginGuidActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.network.HttpManager;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.stub.StandInServer;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * A player in the game, for tests (Robolectric, @Config(qualifiers = "w480dp-h800dp")). start() starts the
 * stand-in game server on a free port, points the gateway at it and logs a new player in as a player does on
 * the quick start screen (LoginGuidActivity: the first server, Start: a trial account); then it runs
 * PlanetActivity until PlanetScene has entered and the planet screen is ready.
 *
 * <pre>
 * GameSession game = GameSession.start();     // game.activity, game.server, game.playerId, game.player
 * game.server.setResources(game.server.homePlanet(game.player), 5000, 5000, 5000);  // server test API
 *
 * GameServer server = GameSession.startServer();           // or a player the test prepares first:
 * server.addPlayer("Alice", "alice", "secret");            // name, login id, password
 * server.setLevel(server.homePlanet("Alice"), 1, 5);       // ... anything before the first load
 * GameSession game = GameSession.logIn(server, "alice", "secret");   // through the account screen
 *
 * GameSession.play(1000);                     // the main looper's clock 1 s on, frame by frame
 * GameSession.await(() -> ...);               // until background work (requests) has posted back
 * Activity screen = GameSession.next();       // shows the activity the game started last
 * PlanetActivity planet = GameSession.planetScreen();   // the same for PlanetActivity, up to its scene
 * GameSession.exit(game.activity);            // the player's exit (Back, OK); the server goes on
 * game.close();                               // in @After: screens destroyed, server stopped, statics reset
 * GameSession.end(server);                    // the same after startServer() alone
 * </pre>
 *
 * PlanetActivity starts MainNoviceTaskActivity for a new player: its intent waits for next(). Screens are
 * shown through show() or next(), and the ones that finish are destroyed as the system would. The
 * Choreographer is paused, so views animate only as play() and await() move the clock (the login screens
 * loop animations that would otherwise never let the looper idle). Requests run on real threads against the
 * stand-in server: await() them. The game keeps singletons and caches in statics for the process; startServer()
 * and end() release them through the game's own reset calls and set the rest (FRESH) as a new process has them.
 */
public final class GameSession {
    public final GameServer server;
    /**
     * The planet screen reached on login; being final, it stays that instance even if the game
     * later opens another PlanetActivity.
     */
    public final PlanetActivity activity;
    public final long playerId;
    /** The player's name, which the server's test API takes. */
    public final String player;

    /**
     * Controllers of every activity shown through show(), in show order; play() removes the
     * finished ones, end() finishes the rest, and reset() empties the list.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Statics that the game sets once a process and never clears, with what a new process has. */
    private static final String[][] FRESH = {{"utils.GameHelper", "activity", "activityStack", "configPrefs",
            "prefsEditor", "scale"}, {"utils.GameConfig", "screenShortSide", "screenLongSide", "usedScreenHeight", "usedScreenWidth"},
            {"database.GameDbHelper", "instance"}, {"PlanetActivity", "instance"}, {"utils.MessageDialog", "openCount"},
            {"galaxymap.LocateTaskController", "instance"}, {"map.ScrollableMapLayer", "instance"}};

    private GameSession(GameServer server, PlanetActivity activity) {
        this.server = server;
        this.activity = activity;
        // Both values come from the game's context, so the constructor may only run once the login
        // has completed and BuildingEffects holds the logged-in player.
        this.playerId = BuildingEffects.getInstance().getGameContext().getUserId();
        this.player = BuildingEffects.getInstance().getGameContext().getUsername();
    }

    /** The stand-in servers up, the gateway setting at the game server, the game's statics fresh. */
    public static GameServer startServer() throws Exception {
        // The reset comes first so that a previous test's statics, screens or managers do not leak
        // into this session.
        reset();
        ShadowChoreographer.setPaused(true);
        if (System.getProperty("rentevo.lib.licence.url") == null)
            StandInServer.startAll("stubs/com/rentevo/stub/data");
        // The device ID goes in before any activity exists; the server's registration records are
        // looked up by it.
        AppStart.setDevice(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and gatewayUrl() then reports the one in use.
        GameServer server = GameServer.start(0);
        GameSettings.serverUrls[0] = server.gatewayUrl();
        return server;
    }

    /** A new player through the quick start screen (a trial account on the first server), on the planet screen. */
    public static GameSession start() throws Exception {
        GameServer server = startServer();
        LoginGuidActivity login = show(LoginGuidActivity.class, null);
        // The quick start pages are filled from a server reply on a background thread, so Start is
        // only clicked once the first page is there.
        await(() -> ((ViewGroup) login.findViewById(R.id.pageScrollLayout)).getChildCount() > 0);
        login.findViewById(R.id.StartButton).performClick();
        // The login screen finishes once the game has logged in and started PlanetActivity, whose
        // intent then waits for planetScreen().
        await(login::isFinishing);
        return new GameSession(server, planetScreen());
    }

    /** Logs in on the account screen a player that the test added (server.addPlayer) to a started server. */
    public static GameSession logIn(GameServer server, String id, String password) throws Exception {
        LoginAccountActivity login = typeIn(id, password);
        // As in start(), the login screen finishing marks a completed login.
        login.findViewById(R.id.submitButton).performClick();
        await(login::isFinishing);
        return new GameSession(server, planetScreen());
    }

    /** The account screen with the server pages open (its select button), the first server picked, id and password typed. */
    public static LoginAccountActivity typeIn(String id, String password) {
        LoginAccountActivity login = show(LoginAccountActivity.class, null);
        // 1500 ms is 94 frames (1504 ms of looper time), so the screen has run its opening before
        // the button is pressed.
        play(1500);
        login.findViewById(R.id.btnChangeAccount).performClick();
        ViewGroup pages = (ViewGroup) login.findViewById(R.id.layout_page_scroll);
        await(() -> pages.getChildCount() > 0);
        play(500);
        // performItemClick needs the item's view, which only exists once the grid has laid out,
        // hence the play(500) before it.
        GridView page = (GridView) pages.getChildAt(0);
        page.performItemClick(page.getChildAt(0), 0, 0);
        ((EditText) login.findViewById(R.id.etAccountName)).setText(id);
        ((EditText) login.findViewById(R.id.etAccountPassword)).setText(password);
        return login;
    }

    /** Shows the PlanetActivity the game started last and runs it until PlanetScene has entered. */
    public static PlanetActivity planetScreen() throws Exception {
        // The cast requires that the activity started last is a PlanetActivity.
        PlanetActivity planet = (PlanetActivity) next();
        await(() -> planet.sceneReady);
        return planet;
    }

    /** Builds the activity and shows it, as the system does for a started one. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        // The controller is recorded before setup(), so an activity that finishes during its own
        // creation is still destroyed by the next play().
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        screen.setup();
        return screen.get();
    }

    /** Shows the activity the game started last and lets it run a moment. */
    public static Activity next() throws Exception {
        // Takes and removes the intent started last; it must carry an explicit component, since no
        // resolution is done here as in AppStart.launch().
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = show(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // 300 ms runs 19 frames (t = 0 to 288), 304 ms of looper time.
        play(300);
        return screen;
    }

    /** Runs the main looper's clock ms on, a frame at a time; destroys the screens that finished. */
    public static void play(long ms) {
        // The clock moves in whole 16 ms frames, rounded up: play(1000) runs 63 frames, 1008 ms;
        // play(0) runs none.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Iterates over a copy because finished controllers are removed from screens inside
            // the loop.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens))
                if (screen.get().isFinishing()) {
                    screens.remove(screen);
                    // Pause, stop, destroy is the order in which the system takes a finishing
                    // activity down.
                    screen.pause().stop().destroy();
                }
        }
    }

    /** Runs the main looper, frame by frame, until done holds (at most 20 s of real time). */
    public static void await(BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time, because requests run on real threads
        // whose pace the looper clock does not set.
        long end = System.currentTimeMillis() + 20000;
        // done is checked before any frame, so a condition that already holds returns at once
        // without moving the clock.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the game did not get there in time");
            play(16);
            try {
                // The short sleep gives background request threads time to post their replies
                // before the next frame runs.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The player leaves PlanetScene (Back, then OK): the game's own exit; intents left unshown are dropped. */
    public static void exit(PlanetActivity planet) {
        // Back on the planet screen opens a confirmation dialog; the latest dialog is taken to be
        // that one and its OK button is clicked.
        planet.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        play(100);
        // Clearing the started intents keeps a later next() from picking up screens started on the
        // way out.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The game's own exit (PlanetActivity and the other screens destroyed), the server stopped. */
    public void close() throws Exception {
        end(server);
    }

    /** For startServer(): destroys what is shown, stops the server and resets the game's statics. */
    public static void end(GameServer server) throws Exception {
        // finish() only marks each screen; the play(100) below (7 frames) destroys them through
        // play()'s check, and this must happen before reset() empties screens.
        for (ActivityController<? extends Activity> screen : screens)
            screen.get().finish();
        play(100);
        server.stop();
        reset();
    }

    /** The game's managers released (their own reset calls) and the statics in FRESH as on a new process. */
    private static void reset() throws Exception {
        screens.clear();
        // The game's own reset calls run before the reflection below, so each manager releases
        // what it holds through its own code first.
        GameDataStore.reset();
        BuildingEffects.release();
        NotificationCenter.releaseInstance();
        EventManager.reset();
        HttpManager.shutdown();
        // Each row names a class relative to com.rentevo.galaxyempire.google, then its fields:
        // {"PlanetActivity", "instance"} clears PlanetActivity.instance.
        for (String[] names : FRESH)
            for (int i = 1; i < names.length; i++) {
                Field field = Class.forName("com.rentevo.galaxyempire.google." + names[0]).getDeclaredField(names[i]);
                field.setAccessible(true);
                // A value that is AutoCloseable is closed before it is dropped, so it does not
                // stay open into the next test.
                if (field.get(null) instanceof AutoCloseable)
                    ((AutoCloseable) field.get(null)).close();
                // Primitive fields get zero and all others null; the boxed Integer 0 is unwrapped
                // for int fields and widened for long, float or double ones.
                field.set(null, field.getType().isPrimitive() ? (Object) 0 : null);
            }
    }
}
