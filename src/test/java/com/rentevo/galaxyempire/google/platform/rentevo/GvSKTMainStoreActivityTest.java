/*
 * Runs an unpaid purchase and then a paid one on the SKT channel's store. Each tap opens a
 * confirmation popup showing the price, and OK hands the purchase to the store library. When the
 * purchase is not paid, the library's cancel callback shows a toast. After the library and the
 * game server have both recorded the same id, the second try credits 10. close resets the static
 * channel and ends the server.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import com.feelingk.iap.IAPActivity;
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
import org.robolectric.shadows.ShadowToast;

/** SKT T store: dark matter bought through the T store library and the game server's SKT order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GvSKTMainStoreActivityTest {
    private GameServer server;

    @After
    public void close() throws Exception {
        GameConfig.platform = StoreChannel.Rentevo_GooglePlay;
        GameSession.end(server);
    }

    private static String message() {
        // Reads the message of the newest dialog; it throws if none has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void anUnpaidPurchaseIsCancelledAndAPaidOneIsCredited() throws Exception {
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        GameSession game = GameSession.logIn(server, "alice", "secret");
        GameConfig.platform = StoreChannel.Rentevo_SKT;
        long before = BuildingEffects.getInstance().getGameState().getDarkMatterCount();
        game.activity.findViewById(R.id.store_btn).performClick();
        GvSKTMainStoreActivity store = (GvSKTMainStoreActivity) GameSession.next();
        Button item = (Button) store.findViewById(R.id.item_1_button1);
        assertEquals("1100 won", item.getText().toString());

        item.performClick();
        assertEquals("1100 won", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // The toast text comes from the library's cancel callback, and that is how the test sees
        // the unpaid path.
        assertEquals("onDlgPurchaseCancel!!!", ShadowToast.getTextOfLatestToast());

        // The library and the game server record the same product id, with 10 as the credit.
        IAPActivity.pay("0900625926");
        server.pay("Alice", "0900625926", 10);
        item.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        GameSession.await(() -> BuildingEffects.getInstance().getGameState().getDarkMatterCount() == before + 10);
        // Waits for before + 10, then expects GIFT_ADD formatted with 10 as the dialog's message.
        assertEquals(store.getString(R.string.GIFT_ADD, 10L), message());
    }
}
