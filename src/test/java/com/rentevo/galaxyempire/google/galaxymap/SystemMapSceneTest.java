/*
 * Tests the cocos2d system map that the planet screen's main button opens. It works on the scene's
 * node tree through tags: the planets layer is the scene's third child, a planet sprite is tagged
 * 1000 plus its position, and a planet's label is tagged 4000 plus its position. The info layer
 * tagged 208 holds the action buttons. Tapping a planet opens that info layer, and its buttons
 * hand the target on to the fleet or mail screens or refuse with a dialog. The tests also cover
 * the locate bar, which switches systems and stays put when a system does not exist.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsDispatchActivity;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsSwitchActivity;
import com.rentevo.galaxyempire.google.activity.mail.MailSendActivity;

import gameserver.GameServer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The system map that the planet screen's main button opens: the planets of a system, browsing to another system,
 * and the planet info layer's actions, which hand the target on to the fleet and mail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SystemMapSceneTest {
    // the info layer's buttons (sprite tags)
    static final int MESSAGE = 162, SPY = 164, ATTACK = 166, COLONISE = 168, TRANSPORT = 174;
    /**
     * Assigned in each test, because some tests prepare a server and log in instead of calling
     * start().
     */
    private GameSession game;

    @After
    public void close() throws Exception {
        if (game != null)
            game.close();
    }

    @Test
    public void theSystemsPlanetsAreShownAndTheInfoLayerHandsTheTargetOnToTheFleetAndMailScreens() throws Exception {
        game = GameSession.start();
        game.server.addPlayer("Bob", null, null);
        game.server.addPlanet("Bob", 1, 1, 2);
        openSystemMap(game);
        // Bob's new planet reads Colony, the homeworlds read Homeworld, and an empty position
        // reads Free.
        assertEquals("Colony", label(2));
        assertEquals("Homeworld", label(4));
        assertEquals("Homeworld", label(6));
        assertEquals("Free", label(3));

        tapPlanet(2);
        // Info lines are read through their tags: 204 holds the coordinates and 205 the owner.
        assertEquals("[1:1:2]", infoText(204));
        assertEquals("Bob", infoText(205));
        tapButton(ATTACK);
        // assertTarget also backs out of the fleet screen, so the info layer is on top again for
        // the message button.
        assertTarget((FleetsSwitchActivity) GameSession.next(), "1", "1", "2");

        tapButton(MESSAGE);
        MailSendActivity mail = (MailSendActivity) GameSession.next();
        assertEquals("Bob", ((EditText) mail.findViewById(R.id.toField)).getText().toString());

        // the main button goes back to the planet
        game.activity.findViewById(R.id.main_btn).performClick();
        GameSession.play(500);
        // The running scene's first child becomes the planet scene once the transition has played.
        assertTrue(CCDirector.sharedDirector().getRunningScene().getChildren().get(0) instanceof PlanetScene);
    }

    @Test
    public void aFreePositionWantsAColonyShipAndAnotherPlayersPlanetIsSpiedOnWithProbes() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        // The player is given ships of type 13 before login, and the dialog then names the Colony
        // Ship as missing.
        server.setShips(server.homePlanet("Alice"), 13, 2);
        server.addPlayer("Bob", null, null);
        server.addPlanet("Bob", 1, 1, 2);
        game = GameSession.logIn(server, "alice", "secret");
        openSystemMap(game);
        tapPlanet(3);
        tapButton(COLONISE);
        // The message is the localized template with the ship's name put in.
        assertEquals(String.format(game.activity.getString(R.string.planet_special2_need_special_ship), "Colony Ship"),
                dialogText());

        tapPlanet(2);
        tapButton(SPY);
        assertTarget((FleetsSwitchActivity) GameSession.next(), "1", "1", "2");
    }

    @Test
    public void anOwnPlanetTakesATransportButNotTheOneTheFleetLeavesFrom() throws Exception {
        game = GameSession.start();
        game.server.addPlanet(game.player, 1, 1, 3);
        openSystemMap(game);
        tapPlanet(3);
        tapButton(TRANSPORT);
        // An own colony accepts a transport, and the target's coordinates are handed on.
        assertTarget((FleetsSwitchActivity) GameSession.next(), "1", "1", "3");

        // the home planet, out of sight, through the locate bar
        EditText planet = (EditText) game.activity.findViewById(R.id.topbar_third_field);
        planet.setText("4");
        game.activity.findViewById(R.id.locate_ok_btn).performClick();
        // The locate bar opens the info layer for position 4, which the assertion on tag 204
        // shows.
        GameSession.play(3000);
        assertEquals("[1:1:4]", infoText(204));
        tapButton(TRANSPORT);
        // A transport from the home planet to itself is refused with the message 1086 text.
        assertEquals(game.activity.getString(R.string.popup_error_message_1086), dialogText());
    }

    @Test
    public void theLocateBarBrowsesToAnotherSystemAndStaysWhereItIsForOneThatDoesNotExist() throws Exception {
        game = GameSession.start();
        game.server.addPlayer("Carol", null, null);
        game.server.addPlanet("Carol", 1, 2, 5);
        openSystemMap(game);
        EditText system = (EditText) game.activity.findViewById(R.id.topbar_second_field);
        system.setText("2");
        game.activity.findViewById(R.id.locate_ok_btn).performClick();
        // The label tagged 4005 must exist and read Colony, which shows system 2 has been drawn.
        GameSession.await(() -> planets().getChildByTag(4005) != null && label(5).equals("Colony"));
        GameSession.play(1000);
        assertEquals("Free", label(4));

        system.setText("500");
        game.activity.findViewById(R.id.locate_ok_btn).performClick();
        // For a system that does not exist, the field reverts to the current system, 2, and the
        // planets stay as they were.
        GameSession.await(() -> system.getText().toString().equals("2"));
        GameSession.play(1000);
        assertEquals("Colony", label(5));
    }

    static void openSystemMap(GameSession game) {
        game.activity.findViewById(R.id.main_btn).performClick();
        // Lets the scene transition run before the planets are awaited.
        GameSession.play(500);
        awaitPlanets();
    }

    static void awaitPlanets() {
        // More than three children in the planets layer is the test's sign that the planets were
        // loaded; the extra second lets them settle.
        GameSession.await(() -> SystemMapScene.getInstance() != null && planets().getChildren().size() > 3);
        GameSession.play(1000);
    }

    static CCNode planets() {
        return SystemMapScene.getInstance().getChildren().get(2);
    }

    static String label(int position) {
        return ((CCLabel) planets().getChildByTag(4000 + position)).getString();
    }

    static CCNode info() {
        return SystemMapScene.getInstance().getChildByTag(208);
    }

    static String infoText(int tag) {
        // Each info line is a node whose child tagged 999 holds the text.
        return ((CCLabel) info().getChildByTag(tag).getChildByTag(999)).getString();
    }

    static void tapPlanet(int position) {
        CCNode planet = planets().getChildByTag(1000 + position);
        tap(planet.convertToWorldSpace(planet.getContentSize().width / 2, planet.getContentSize().height / 2));
        // Two seconds of game time let the info layer open before a button is tapped.
        GameSession.play(2000);
    }

    static void tapButton(int tag) {
        // The buttons sit in the info layer's first child.
        CCNode button = info().getChildren().get(0).getChildByTag(tag);
        tap(button.convertToWorldSpace(button.getContentSize().width / 2, button.getContentSize().height / 2));
    }

    /** A finger down and up on the game's view, at a point of the scene (y up). */
    static void tap(CGPoint at) {
        // cocos2d puts y upward and Android downward, so y is flipped against the window height:
        // at.y 100 in an 800-high window becomes 700.
        float y = CCDirector.sharedDirector().winSize().height - at.y;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            CCDirector.sharedDirector().getOpenGLView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, y, 0));
        // Advances game time so the scene handles the touches.
        GameSession.play(100);
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    /** The fleet screen opened on its dispatch tab, with the target's coordinates. */
    static void assertTarget(FleetsSwitchActivity fleets, String galaxy, String system, String planet) {
        // its dispatch tab, as the tab host starts it
        Activity dispatch = GameSession.show(FleetsDispatchActivity.class, new Intent(fleets, FleetsDispatchActivity.class));
        // The fields named metalInput, crystalInput and deuteriumInput hold galaxy, system and
        // planet.
        assertEquals(galaxy, ((TextView) dispatch.findViewById(R.id.metalInput)).getText().toString());
        assertEquals(system, ((TextView) dispatch.findViewById(R.id.crystalInput)).getText().toString());
        assertEquals(planet, ((TextView) dispatch.findViewById(R.id.deuteriumInput)).getText().toString());
        dispatch.finish();
        // Closing both screens returns to the map, so the test can go on tapping.
        fleets.onBackPressed();
        GameSession.play(100);
    }
}
