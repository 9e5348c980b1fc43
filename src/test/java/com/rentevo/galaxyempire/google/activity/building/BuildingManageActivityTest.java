/*
 * Each test builds a server with Alice, sets building 1 of her home planet to a chosen level with
 * equal amounts of every resource and 100 dark matter, logs her in and taps tag 1001 to open that
 * building's screen. The tests then press the screen's buttons and wait with GameSession.await
 * until server replies reach the UI, checking both the visible texts and the active scene held by
 * BuildingEffects. building() reads that scene's first building to check its level.
 */
package com.rentevo.galaxyempire.google.activity.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.PlanetMap;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;

import gameserver.GameServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A built building's screen: upgrade, demolish a level, cancel, finish with dark matter, info, and the store when short. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class BuildingManageActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    /** Alice's metal mine at this level, with these resources of each kind and 100 dark matter; its screen open. */
    private Activity metalMine(int level, double resources) throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        long home = server.homePlanet("Alice");
        // The tests treat building 1 at this level as the metal mine they check.
        server.setLevel(home, 1, level);
        server.setResources(home, resources, resources, resources);
        server.setDarkMatter("Alice", 100);
        game = GameSession.logIn(server, "alice", "secret");
        // 1001 is slot anchor 1 plus 1000, the sprite tag of a built building.
        return PlanetMap.open(1001);
    }

    @Test
    public void anUpgradeIsFinishedWithDarkMatter() throws Exception {
        Activity mine = metalMine(3, 5000);
        mine.findViewById(R.id.info_btn).performClick();
        Activity info = GameSession.next();
        assertEquals(List.of("Back", "Metal Mine", "The metal mine produces metal."), AppStart.visibleTexts(info));
        info.onBackPressed();

        mine.findViewById(R.id.button_rush).performClick();
        // Rushing starts the upgrade; the speed-up button appearing shows the server accepted it.
        GameSession.await(() -> mine.findViewById(R.id.button_speedup) != null && mine.findViewById(R.id.button_speedup).isShown());
        assertTrue(AppStart.visibleTexts(mine).containsAll(List.of("Level 3", "Level 4", "Cancel")));
        TextView left = (TextView) mine.findViewById(R.id.text_resttime);
        String shown = left.getText().toString();
        // The rest-time text changing proves the countdown runs before the speed-up is pressed.
        GameSession.await(() -> !left.getText().toString().equals(shown));
        mine.findViewById(R.id.button_speedup).performClick();
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm shows a cost of 2, matching the drop from 100 to 98 dark matter checked
        // below.
        assertTrue(AppStart.visibleTexts(mine).contains("2"));
        confirm.findViewById(R.id.popup_okBtn).performClick();
        // Once the upgrade finishes the screen offers level 5, so the building is at level 4.
        GameSession.await(() -> AppStart.visibleTexts(mine).contains("Upgrade to level 5"));
        assertEquals(4, building().getBuildingLevel());
        assertEquals(98, BuildingEffects.getInstance().getGameState().getDarkMatterCount());
    }

    @Test
    public void aLevelIsDemolishedAfterTheConfirmAndTheOrderCancelled() throws Exception {
        Activity mine = metalMine(3, 5000);
        assertTrue(AppStart.visibleTexts(mine).containsAll(List.of("Upgrade", "Demolish")));
        // This button asks for a confirm before demolishing; nothing changes until OK is pressed.
        mine.findViewById(R.id.button_rush_speed).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.visibleTexts(mine).contains("Demolish one level of this building?"));
        confirm.findViewById(R.id.popup_okBtn).performClick();
        GameSession.await(() -> mine.findViewById(R.id.button_cancel) != null && mine.findViewById(R.id.button_cancel).isShown());
        assertTrue(AppStart.visibleTexts(mine).containsAll(List.of("Level 3", "Level 2")));
        // Integer division makes 135 / 4 equal 33, so metal is expected near 4967, within 5.
        assertEquals(5000 - 135 / 4, BuildingEffects.getInstance().getActiveScene().getMetal(), 5);

        // Cancelling the demolition returns the building to level 3 and metal to 5000, within 5.
        mine.findViewById(R.id.button_cancel).performClick();
        GameSession.await(() -> mine.findViewById(R.id.button_rush).isShown());
        assertEquals(3, building().getBuildingLevel());
        assertEquals(5000, BuildingEffects.getInstance().getActiveScene().getMetal(), 5);
    }

    @Test
    public void withoutTheResourcesTheUpgradeOffersTheStore() throws Exception {
        // Level 1 with only 10 of each resource cannot pay for the upgrade, so the button shows an
        // offer instead of upgrading.
        Activity mine = metalMine(1, 10);
        mine.findViewById(R.id.button_upgrade).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.popup_okBtn).performClick();
        // getNextStartedActivity also takes the start off Robolectric's queue.
        assertEquals(StoreBuyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // No building event was queued, so accepting the offer did not start the upgrade.
        assertTrue(BuildingEffects.getInstance().getActiveScene().getBuildingEvents().isEmpty());
    }

    private static PlanetBuilding building() {
        // The tests rely on index 0 being the building they set up and on the list holding
        // PlanetBuilding items.
        return (PlanetBuilding) BuildingEffects.getInstance().getActiveScene().getBuildings().get(0);
    }
}
