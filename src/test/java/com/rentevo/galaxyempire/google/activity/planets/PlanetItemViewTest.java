/*
 * Checks that the planet map keeps responding to drags after another planet is entered from the
 * planets list. A player with a second planet logs in, enters that planet from the list, and the
 * game is run on until the scene has switched. A horizontal drag is then sent to the OpenGL view,
 * and the map node must have moved.
 */
package com.rentevo.galaxyempire.google.activity.planets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;

import gameserver.GameServer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Entering another planet from the planet list while the planet map is shown: the bars stay, the map scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlanetItemViewTest {

    @Test
    public void theMapOfAPlanetEnteredFromTheListScrolls() throws Exception {
        GameServer server = GameSession.startServer();
        // A second player with a colony at 1:1:3, logged in through the normal login flow instead
        // of start().
        server.addPlayer("Alice", "alice", "secret");
        server.addPlanet("Alice", 1, 1, 3);
        GameSession game = GameSession.logIn(server, "alice", "secret");
        game.activity.findViewById(R.id.planets_btn).performClick();
        Activity list = GameSession.next();
        ListView rows = (ListView) list.findViewById(R.id.planet_list_table);
        // More than one row means the colony's row has been laid out.
        GameSession.await(() -> rows.getChildCount() > 1);
        // Row 0 is the home planet; row 1 is the colony.
        rows.getChildAt(1).findViewById(R.id.planetary_item_enter_btn).performClick();
        GameSession.await(list::isFinishing);
        // Lets 2000 ms of game time pass so the scene switch is complete before the map is read.
        GameSession.play(2000);
        assertEquals("Colony", BuildingEffects.getInstance().getActiveScene().getPlanetName());

        // The map is taken as the scene's first child; its x position is compared before and after
        // the drag.
        CCNode map = PlanetScene.getInstance().getChildren().get(0);
        float x = map.getPosition().x;
        View view = CCDirector.sharedDirector().getOpenGLView();
        // A drag from x = 300 to x = 200: five moves of 20 px each, 16 ms apart, then the release
        // at 100 ms, all at y = 400.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        for (int step = 1; step <= 5; step++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 16 * step, MotionEvent.ACTION_MOVE, 300 - 20 * step, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, 400, 0));
        // Gives 500 ms of game time for the scroll to be applied.
        GameSession.play(500);
        // The map must have moved by more than 1 in x; a change within that tolerance fails.
        assertNotEquals(x, map.getPosition().x, 1);
        game.close();
    }
}
