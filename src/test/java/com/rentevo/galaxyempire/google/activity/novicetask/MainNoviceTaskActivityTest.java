/*
 * Checks the novice guide a new player is shown on entering the planet screen. A shared helper
 * walks the guide from the greeting through the first quest's description to its targets, then
 * closes the panel. The tests raise levels on the server, reopen the guide through the planet
 * scene's icon and check what it shows: a completed quest leads on to quest 2, and a quest with
 * one target met reopens on its targets. The steps must run in this order, because each
 * primary-button press moves the guide one step.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The novice guide a new player meets on the planet screen: greeting, quest, targets and rewards, completion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainNoviceTaskActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aQuestDoneIsCompletedAndTheNextOneFollows() throws Exception {
        // Leaves the guide closed with quest 1 taken, and sets game.
        firstQuestShown();
        long home = game.server.homePlanet(game.player);
        // Raising kind 1 and kind 2 on the home planet to level 2 meets both of quest 1's targets.
        game.server.setLevel(home, 1, 2);
        game.server.setLevel(home, 2, 2);
        MainNoviceTaskActivity task = reopen();
        ViewGroup box = task.container;
        // Reopened, the guide goes straight to the completion view, so the quest-name view appears
        // there.
        GameSession.await(() -> box.findViewById(R.id.novice_task_quest_name) != null);
        // The completion title is "Quest 1 Mines", the completed text and "!".
        assertEquals("Quest 1 Mines " + task.getString(R.string.novicetask_completed) + "!",
                text(box, R.id.novice_task_quest_name));
        assertEquals("Well done: Mines is complete.", text(box, R.id.novice_task_completion_text));
        // One press on the completion view moves on to quest 2's description.
        task.findViewById(R.id.novice_task_step_button_primary).performClick();
        assertEquals(task.getString(R.string.novicetask_quest) + " 2: More metal", text(box, R.id.novice_task_desc_quest_name));
    }

    @Test
    public void aQuestNotDoneYetReopensOnItsTargets() throws Exception {
        firstQuestShown();
        // Only kind 1 is raised, so only the first of the two targets is met.
        game.server.setLevel(game.server.homePlanet(game.player), 1, 2);
        MainNoviceTaskActivity task = reopen();
        ViewGroup box = task.container;
        GameSession.await(() -> box.findViewById(R.id.novice_task_item_list) != null);
        ListView targets = (ListView) box.findViewById(R.id.novice_task_item_list);
        // Target 0, the one met, shows its check; target 1 does not.
        assertEquals(View.VISIBLE, targets.getAdapter().getView(0, null, targets).findViewById(R.id.novice_task_target_check).getVisibility());
        assertEquals(View.INVISIBLE, targets.getAdapter().getView(1, null, targets).findViewById(R.id.novice_task_target_check).getVisibility());
        // An unfinished quest keeps the close button available.
        assertEquals(View.VISIBLE, task.findViewById(R.id.btn_novice_task_close_panel).getVisibility());
    }

    /** The greeting, quest 1's description, then its targets and rewards (the metal mine focused); the panel closed. */
    private void firstQuestShown() throws Exception {
        // For a new player, the first screen after the planet screen is the guide.
        game = GameSession.start();
        MainNoviceTaskActivity task = (MainNoviceTaskActivity) GameSession.next();
        ViewGroup box = task.container;
        // The greeting is added to the container after start, so the test waits for the first
        // child.
        GameSession.await(() -> box.getChildCount() > 0);
        // The greeting text is the start string formatted with the player's name.
        assertEquals(String.format(task.getString(R.string.novicetask_start_text), game.player),
                ((TextView) box.getChildAt(0)).getText().toString());
        task.findViewById(R.id.novice_task_step_button_primary).performClick();
        GameSession.await(() -> box.findViewById(R.id.novice_task_desc_quest_name) != null);
        assertEquals(task.getString(R.string.novicetask_quest) + " 1: Mines", text(box, R.id.novice_task_desc_quest_name));
        // The second press replaces the description with the targets list, which has two rows.
        task.findViewById(R.id.novice_task_step_button_primary).performClick();
        ListView targets = (ListView) box.findViewById(R.id.novice_task_item_list);
        assertEquals(2, targets.getAdapter().getCount());
        // Focusing the first target leaves 307 as the planet screen's request code.
        assertEquals(307, PlanetActivity.instance.getRequestCode());
        task.findViewById(R.id.btn_novice_task_close_panel).performClick();
        // Lets 100 ms of game time pass so the close takes effect.
        GameSession.play(100);
        assertTrue(task.isFinishing());
    }

    /** The task icon on the planet screen. */
    private static MainNoviceTaskActivity reopen() throws Exception {
        // Goes through the planet scene's icon handler, not a view click.
        PlanetScene.getInstance().onIconTapped(1);
        return (MainNoviceTaskActivity) GameSession.next();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
