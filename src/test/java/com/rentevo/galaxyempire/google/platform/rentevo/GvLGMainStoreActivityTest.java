/*
 * Runs an unpaid purchase and then a paid one on the LG channel's store. Each tap opens a
 * confirmation popup showing the price, and its OK button starts the payment through the LG
 * library. The library and the game server must both record the same product id before dark matter
 * is credited. close resets the static channel and ends the server.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.feelingk.lguiab.LguIAPLib;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** LG U+ store: an order on the game server, paid through the LG U+ library, then confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GvLGMainStoreActivityTest {
    private GameServer server;

    @After
    public void close() throws Exception {
        GameConfig.platform = StoreChannel.Rentevo_GooglePlay;
        GameSession.end(server);
    }

    /**
     * Reads the message of the newest dialog; it throws if no dialog has been shown yet.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void anUnpaidPurchaseCreditsNothingAndAPaidOneIsConfirmedAndCredited() throws Exception {
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        GameSession game = GameSession.logIn(server, "alice", "secret");
        GameConfig.platform = StoreChannel.Rentevo_LGT;
        long before = BuildingEffects.getInstance().getGameState().getDarkMatterCount();
        game.activity.findViewById(R.id.store_btn).performClick();
        GvLGMainStoreActivity store = (GvLGMainStoreActivity) GameSession.next();
        Button item = (Button) store.findViewById(R.id.item_2_button1);
        assertEquals("5500 won", item.getText().toString());

        item.performClick();
        // The confirmation popup repeats the price written on the button.
        assertEquals("5500 won", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // The loading view going away marks the end of the unpaid attempt, so the unchanged count
        // checked next is final.
        GameSession.await(() -> store.loadingView.getVisibility() == View.GONE);
        assertEquals(before, BuildingEffects.getInstance().getGameState().getDarkMatterCount());

        // The same product id is marked paid in the library and on the game server, with 60 as the
        // amount credited.
        LguIAPLib.pay("Q02D10309016");
        server.pay("Alice", "Q02D10309016", 60);
        item.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // Waits for before + 60, after which the newest dialog should be the gem message formatted
        // with 60.
        GameSession.await(() -> BuildingEffects.getInstance().getGameState().getDarkMatterCount() == before + 60);
        assertEquals(store.getString(R.string.text_gem_turquoise, 60L), message());
    }
}
