/*
 * Checks the tech tree screen, which lists what a building or research needs. logIn seeds Alice's
 * building and research levels. shipyardTree and the lab path open the tree, and tap clicks a grid
 * cell and lets the UI settle. AppStart.visibleTexts gives the screen's texts in order, so each
 * expected list checks both the requirement names and their current/needed levels. Tapping a met
 * requirement or one not yet built only shows a message, while an unmet one starts its building or
 * research screen and finishes the tree.
 */
package com.rentevo.galaxyempire.google.activity.building.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.PlanetMap;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.BuildingManageActivity;
import com.rentevo.galaxyempire.google.utils.list.BuildingItemView;

import gameserver.GameServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The requirements of a building or research: levels met and unmet; an unmet one opens its building or research. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TechTreeActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        // game is set by logIn or start at the top of every test.
        game.close();
    }

    /**
     * The three arguments become the current levels shown as Lv x/y in the tree.
     */
    private void logIn(int robotics, int lab, int energy) throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        server.setLevel(home, 9, robotics);
        server.setLevel(home, 11, lab);
        server.setResearch("Alice", 1, energy);
        game = GameSession.logIn(server, "alice", "secret");
    }

    /** The shipyard's tree from the Tech tree button of an empty slot's base tab. */
    private static Activity shipyardTree() throws Exception {
        // The empty slot opens the building selection screen, whose base tab lists the buildings.
        Activity select = PlanetMap.open(1507);
        select.findViewById(R.id.base_building_tab_selection).performClick();
        ListView base = (ListView) select.findViewById(R.id.base_building_list);
        // Only rows laid out as children are searched for Shipyard.
        for (int i = 0; i < base.getChildCount(); i++)
            if (((BuildingItemView) base.getChildAt(i)).getBuilding().getBuildingName().equals("Shipyard"))
                base.getChildAt(i).findViewById(R.id.techtreebutton).performClick();
        return GameSession.next();
    }

    @Test
    public void anUnmetBuildingLevelOpensThatBuilding() throws Exception {
        logIn(1, 0, 0);
        Activity tree = shipyardTree();
        // Robotics Factory is at level 1 against the 2 needed.
        assertEquals(List.of("Back", "Shipyard", "Requirements of Shipyard", "Robotics Factory", "Lv 1/2"), AppStart.visibleTexts(tree));
        tap(tree, 0);
        Activity robotics = GameSession.next();
        assertTrue(robotics instanceof BuildingManageActivity);
        assertTrue(AppStart.visibleTexts(robotics).containsAll(List.of("Robotics Factory", "Level 1", "Upgrade to level 2")));
        // Opening the building also finishes the tree.
        assertTrue(tree.isFinishing());
    }

    @Test
    public void aMetResearchRequirementSaysSoAndAnUnmetOneOpensTheResearchLab() throws Exception {
        logIn(0, 1, 1);
        Activity lab = PlanetMap.open(1005);
        lab.findViewById(R.id.button_research).performClick();
        Activity research = GameSession.next();
        ((ListView) research.findViewById(R.id.basic_tree_listview)).getChildAt(1).findViewById(R.id.techtreebutton).performClick();
        Activity tree = GameSession.next();
        assertEquals(List.of("Back", "Laser Technology", "Requirements of Laser Technology", "Research Lab", "Lv 1/1",
                "Energy Technology", "Lv 1/2"), AppStart.visibleTexts(tree));

        // Research Lab at 1/1 is met, so its tap shows a message and starts no screen.
        tap(tree, 0);
        assertTrue(AppStart.visibleTexts(tree).contains("All requirements are met."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        // Energy Technology at 1/2 is unmet; the lab opens on the basic tab, where that research
        // is listed.
        tap(tree, 1);
        Activity again = GameSession.next();
        assertEquals("basic_tab", ((TabActivity) again).getTabHost().getCurrentTabTag());
        assertTrue(tree.isFinishing());
    }

    @Test
    public void aRequirementOnABuildingNotYetBuiltIsOnlyNamed() throws Exception {
        // No seeding at all: the tree shows Robotics Factory at level 0.
        game = GameSession.start();
        Activity tree = shipyardTree();
        // Index 4 is the level text of the first requirement.
        assertEquals("Lv 0/2", AppStart.visibleTexts(tree).get(4));
        tap(tree, 0);
        assertTrue(AppStart.visibleTexts(tree).contains("Robotics Factory is not yet available."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private static void tap(Activity tree, int i) {
        GridView grid = (GridView) tree.findViewById(R.id.tech_tree_grid);
        // Both the position and the id passed are the cell index.
        grid.performItemClick(grid.getChildAt(i), i, i);
        // Lets the click's dialog or started activity appear before the assertions.
        GameSession.play(100);
    }
}
