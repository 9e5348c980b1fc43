/*
 * Drives the research lab's screen against a local game server. openLab seeds Alice and opens the
 * lab from the planet map. button() finds a research row by its shown name and returns one of that
 * row's buttons. Rows are looked up afresh on every call, so each check sees the row's current
 * buttons: confirm while idle, stop or speed once started. Each test must call openLab first
 * because it sets game and lab, and close() ends the session afterwards.
 */
package com.rentevo.galaxyempire.google.activity.building.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.ListView;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.PlanetMap;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.utils.list.ResearchTimerItem;

import gameserver.GameServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The research lab's screen: a research started, stopped, finished with dark matter; its tabs and info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ResearchTechActivityTest {
    private GameSession game;
    /**
     * The lab screen, set by openLab and searched by button().
     */
    private Activity lab;

    @After
    public void close() throws Exception {
        game.close();
    }

    /** Alice's research screen, from her research lab (level 1) on the planet map. */
    private void openLab() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        server.setLevel(home, 11, 1);
        // 9000 of each resource; after a stop, the crystal is checked back against this amount.
        server.setResources(home, 9000, 9000, 9000);
        server.setDarkMatter("Alice", 100);
        game = GameSession.logIn(server, "alice", "secret");
        // The planet map screen's research button opens the lab.
        PlanetMap.open(1005).findViewById(R.id.button_research).performClick();
        lab = GameSession.next();
    }

    private View button(int list, String research, int id) {
        ListView rows = (ListView) lab.findViewById(list);
        // Only rows currently laid out as children are searched, so a research scrolled out of
        // view is reported as not listed.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((ResearchTimerItem) rows.getChildAt(i)).getResearch().getResearchName().equals(research))
                return rows.getChildAt(i).findViewById(id);
        throw new AssertionError(research + " is not listed");
    }

    private static boolean shown(View button) {
        // A missing or hidden button counts as not shown, so the waits on a row's state never fail
        // on null.
        return button != null && button.isShown();
    }

    @Test
    public void aResearchIsStartedStoppedAndFinishedWithDarkMatter() throws Exception {
        openLab();
        button(R.id.basic_tree_listview, "Energy Technology", R.id.confirmbutton).performClick();
        // The stop button appears once the research has started.
        GameSession.await(() -> shown(button(R.id.basic_tree_listview, "Energy Technology", R.id.stopbutton)));
        // Level 1 takes 24 minutes, and its rest time is then seen ticking to 23m 59s.
        assertTrue(AppStart.visibleTexts(lab).containsAll(List.of("Energy Technology(Lv1)", "24m")));
        GameSession.await(() -> AppStart.visibleTexts(lab).contains("23m 59s"));
        button(R.id.basic_tree_listview, "Energy Technology", R.id.stopbutton).performClick();
        GameSession.await(() -> shown(button(R.id.basic_tree_listview, "Energy Technology", R.id.confirmbutton)));
        // After the stop, the crystal is back to 9000 within 5.
        assertEquals(9000, BuildingEffects.getInstance().getActiveScene().getCrystal(), 5);

        button(R.id.basic_tree_listview, "Energy Technology", R.id.confirmbutton).performClick();
        GameSession.await(() -> shown(button(R.id.basic_tree_listview, "Energy Technology", R.id.speedbutton)));
        button(R.id.basic_tree_listview, "Energy Technology", R.id.speedbutton).performClick();
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The speed-up dialog shows a dark matter price of 5.
        assertTrue(AppStart.visibleTexts(lab).contains("5"));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        GameSession.await(() -> energy().getResearchLevel() == 1);
        // The row now shows the figures for the next level.
        GameSession.await(() -> AppStart.visibleTexts(lab).containsAll(List.of("0", "1600", "800", "48m")));
        // 100 minus the 5 spent on the speed-up.
        assertEquals(95, BuildingEffects.getInstance().getGameState().getDarkMatterCount());

        lab.findViewById(R.id.stats_combat_radiobutton).performClick();
        assertEquals("combat_tab", ((TabActivity) lab).getTabHost().getCurrentTabTag());
        // cancelbutton on a row opens the research's info screen.
        button(R.id.combat_tree_listview, "Combustion Drive", R.id.cancelbutton).performClick();
        Activity info = GameSession.next();
        assertEquals(List.of("Back", "Combustion Drive", "The combustion drive speeds up small ships."), AppStart.visibleTexts(info));
    }

    @Test
    public void aSecondResearchIsRefusedWhileOneIsUnderWay() throws Exception {
        openLab();
        button(R.id.basic_tree_listview, "Energy Technology", R.id.confirmbutton).performClick();
        GameSession.await(() -> shown(button(R.id.basic_tree_listview, "Energy Technology", R.id.stopbutton)));
        lab.findViewById(R.id.stats_advanced_radiobutton).performClick();
        // The advanced tab's list holds Computer Technology.
        View start = button(R.id.advanced_tree_listview, "Computer Technology", R.id.confirmbutton);
        start.performClick();
        GameSession.await(() -> AppStart.visibleTexts(lab).contains("A research is already under way"));
        GameSession.play(100);
        // After the refusal the row keeps its start button, and the game state still holds only
        // the one running research.
        assertTrue(shown(start));
        assertFalse(shown(button(R.id.advanced_tree_listview, "Computer Technology", R.id.stopbutton)));
        assertEquals(1, BuildingEffects.getInstance().getGameState().getResearchUpgradingEvents().size());
    }

    private static ResearchInfo energy() {
        // Assumes the first research in the game state's list is Energy Technology.
        return (ResearchInfo) BuildingEffects.getInstance().getGameState().getResearches().get(0);
    }
}
