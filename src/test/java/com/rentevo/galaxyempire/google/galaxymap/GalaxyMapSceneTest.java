/*
 * Tests the galaxy map, which opens when the system map's control tagged 105 is tapped. It drives
 * the cocos2d view with synthetic touches and steps game time through GameSession.play. tile()
 * finds map tiles by their label text, and drag() scrolls the map. Together they check that
 * scrolling loads tiles not shown before and that the locate bar needs a galaxy. They also check
 * that tapping a located tile opens that system's map without sliding the top bar out again. It
 * shares the system map test's helpers for opening the map, tapping, and reading labels.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;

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

/** The galaxy map that the system map's forward button opens: scrolling, locating a system, going to a system. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GalaxyMapSceneTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        // A test may fail before it assigns the session.
        if (game != null)
            game.close();
    }

    @Test
    public void theMapScrollsLocatesASystemAndGoesToIt() throws Exception {
        game = GameSession.start();
        game.server.addPlayer("Dave", null, null);
        game.server.addPlanet("Dave", 1, 300, 5);
        SystemMapSceneTest.openSystemMap(game);
        // The start time of the top bar's current animation, recorded so the final assertion can
        // tell whether a new slide-out began.
        long topBarOut = game.activity.getTopBar().getAnimation().getStartTime();
        SystemMapSceneTest.tap(SystemMapScene.getInstance().getChildByTag(105).getPosition());
        GameSession.await(() -> tile("2 [1:1]") != null);
        // Before scrolling, the tile labeled "0 [1:6]" is not loaded.
        assertNull(tile("0 [1:6]"));

        // A 300-pixel drag to the left brings further tiles in.
        drag(400, 400, 100, 400);
        GameSession.await(() -> tile("0 [1:6]") != null);

        // a system needs its galaxy
        EditText galaxy = (EditText) game.activity.findViewById(R.id.topbar_first_field);
        EditText system = (EditText) game.activity.findViewById(R.id.topbar_second_field);
        galaxy.setText("");
        system.setText("300");
        game.activity.findViewById(R.id.locate_ok_btn).performClick();
        // With the galaxy field empty, locating shows the please_select_galaxy message instead of
        // moving.
        assertEquals(game.activity.getString(R.string.please_select_galaxy),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        galaxy.setText("1");
        game.activity.findViewById(R.id.locate_ok_btn).performClick();
        GameSession.await(() -> tile("1 [1:300]") != null);
        // Lets the scroll to system 300 finish before its tile is tapped.
        GameSession.play(3000);

        CCNode dave = tile("1 [1:300]");
        // The tile's center is converted from node space to scene space, which tap() expects.
        SystemMapSceneTest.tap(dave.convertToWorldSpace(dave.getContentSize().width / 2, dave.getContentSize().height / 2));
        SystemMapSceneTest.awaitPlanets();
        assertEquals("Colony", SystemMapSceneTest.label(5));
        // The locate bar follows the system that was entered.
        assertEquals("300", system.getText().toString());
        // the top bar, out since the planet, does not slide out again
        assertEquals(topBarOut, game.activity.getTopBar().getAnimation().getStartTime());
    }

    @Test
    public void theGalaxyShownTypedAloneLeavesTheMapLoadingWhereItScrolls() throws Exception {
        game = GameSession.start();
        SystemMapSceneTest.openSystemMap(game);
        SystemMapSceneTest.tap(SystemMapScene.getInstance().getChildByTag(105).getPosition());
        GameSession.await(() -> tile("1 [1:1]") != null);
        // Lets the opening settle before the locate bar is used.
        GameSession.play(1000);
        ((EditText) game.activity.findViewById(R.id.topbar_first_field)).setText("1");
        ((EditText) game.activity.findViewById(R.id.topbar_second_field)).setText("");
        ((EditText) game.activity.findViewById(R.id.topbar_third_field)).setText("");
        // A galaxy alone, with system and planet empty, must not stop later scrolling from loading
        // tiles.
        game.activity.findViewById(R.id.locate_ok_btn).performClick();
        GameSession.play(500);

        drag(400, 400, 100, 400);
        GameSession.await(() -> tile("0 [1:6]") != null);
    }

    /** The galaxy map's tile with this label. */
    static CCNode tile(String label) {
        GalaxyMapScene map = GalaxyMapScene.getActiveScene();
        // Returns null unless the galaxy map is the first child of the running scene, so callers
        // that await a tile also wait for the map to be shown.
        if (map == null || CCDirector.sharedDirector().getRunningScene().getChildren().get(0) != map)
            return null;
        // The tiles sit three levels down, each level reached through its first child.
        CCNode tiles = map.getChildren().get(0).getChildren().get(0).getChildren().get(0);
        for (CCNode tile : tiles.getChildren())
            for (CCNode marker : tile.getChildren())
                if (((CCLabel) marker.getChildByTag(2)).getString().equals(label))
                    return tile;
        return null;
    }

    /** A finger drawn across the game's view, in screen pixels, and held still before it lifts (no fling). */
    static void drag(float fromX, float fromY, float toX, float toY) {
        android.view.View view = CCDirector.sharedDirector().getOpenGLView();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten move events 16 ms apart, each covering a tenth of the distance; for example,
            // from 400 to 100 the x values are 370, 340 and so on down to 100.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 16 * step, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10,
                    fromY + (toY - fromY) * step / 10, 0));
            GameSession.play(16);
        }
        // A last move at the same point, 100 ms later, leaves no velocity at the lift, so the map
        // does not fling on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, toX, toY, 0));
        // Gives the map a second to settle and to load the tiles it reached.
        GameSession.play(1000);
    }
}
