/*
 * Tests open an empty slot's selection screen by tapping tag 1500 plus the slot anchor, with 5000
 * or 100 of each resource set on the server. They read the two tab lists through their adapters
 * and press a row's buttons: confirmbutton builds and cancelbutton opens the building's info.
 * After a build, the active scene is searched by slot position to find the new building. names
 * turns a list's adapter items into building names.
 */
package com.rentevo.galaxyempire.google.activity.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.PlanetMap;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.BuildingItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An empty slot of the planet map: the unbuilt buildings on two tabs, their info, and Build. (Robolectric's TabHost
 * switches the current tab but shows every tab's content, so the tests read the current tab.) */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class BuildingSelectActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aStorageIsBuiltOnTheTappedSlot() throws Exception {
        game = GameSession.start();
        // 5000 of each resource is enough for a storage; the metal check below expects about 1000
        // of it spent.
        game.server.setResources(game.server.homePlanet(game.player), 5000, 5000, 5000);
        // 1505 is empty-slot anchor 5, and position 5 is later used to find the building put
        // there.
        Activity select = PlanetMap.open(1505);
        ListView resources = (ListView) select.findViewById(R.id.resource_building_list);
        ListView base = (ListView) select.findViewById(R.id.base_building_list);
        // Names come from the adapter, not from shown rows, so the whole list is compared even
        // where rows are not laid out.
        assertEquals(Arrays.asList("Fusion Reactor", "Metal Storage", "Crystal Storage", "Deuterium Tank"), names(resources));
        TabHost tabs = ((TabActivity) select).getTabHost();
        assertEquals("resource_building_tab", tabs.getCurrentTabTag());

        select.findViewById(R.id.base_building_tab_selection).performClick();
        assertEquals("base_building_tab", tabs.getCurrentTabTag());
        assertEquals(Arrays.asList("Robotics Factory", "Shipyard", "Research Lab", "Alliance Depot", "Radar Center"), names(base));
        // In these rows cancelbutton opens the building's info screen rather than cancelling
        // anything.
        base.getChildAt(0).findViewById(R.id.cancelbutton).performClick();
        Activity info = GameSession.next();
        assertEquals(Arrays.asList("Back", "Robotics Factory", "The robotics factory speeds up construction."), AppStart.visibleTexts(info));
        info.onBackPressed();

        select.findViewById(R.id.resource_building_tab_selection).performClick();
        assertEquals("resource_building_tab", tabs.getCurrentTabTag());
        // Row 1 is Metal Storage, by the order asserted above.
        resources.getChildAt(1).findViewById(R.id.confirmbutton).performClick();
        GameSession.await(select::isFinishing);
        PlanetBuilding storage = GameHelper.findBuildingByPosition(5, BuildingEffects.getInstance().getActiveScene());
        assertEquals("Metal Storage", storage.getBuildingName());
        assertTrue(GameHelper.isBuildingInProgress(storage));
        // 5000 less about 1000 spent on the storage, within 50.
        assertEquals(4000, BuildingEffects.getInstance().getActiveScene().getMetal(), 50);
    }

    @Test
    public void aMineSlotListsItsMineAndWithoutTheResourcesTheServerRefuses() throws Exception {
        game = GameSession.start();
        game.server.setResources(game.server.homePlanet(game.player), 100, 100, 100);
        // 1503 is empty-slot anchor 3, whose list holds only the deuterium synthesizer.
        Activity select = PlanetMap.open(1503);
        ListView resources = (ListView) select.findViewById(R.id.resource_building_list);
        assertEquals(List.of("Deuterium Synthesizer"), names(resources));
        View build = resources.getChildAt(0).findViewById(R.id.confirmbutton);
        build.performClick();
        // The refusal arrives asynchronously, so the test waits for its message, then plays 100 ms
        // more to show the screen stays open.
        GameSession.await(() -> AppStart.visibleTexts(select).contains("Not enough resources"));
        GameSession.play(100);
        assertFalse(select.isFinishing());
        assertTrue(build.isShown());
        // The rows of this list are BuildingItemView, so the row's own building can be checked as
        // not in progress.
        assertFalse(GameHelper.isBuildingInProgress(((BuildingItemView) resources.getChildAt(0)).getBuilding()));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The loop runs to the adapter's count, so an empty adapter gives an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((PlanetBuilding) list.getAdapter().getItem(i)).getBuildingName());
        return names;
    }
}
