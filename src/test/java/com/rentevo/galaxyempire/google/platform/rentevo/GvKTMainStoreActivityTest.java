/*
 * Runs two purchases on the KT channel's store against a local payment gateway: the first is
 * unpaid and the second is paid. The SDK's payment URL is pointed at the gateway before the game
 * server starts. buy drives the SDK's purchase dialog, and nextDialog waits for each dialog that
 * follows it. An order counts as paid only after both the gateway and the game server have
 * recorded the same id, and only then is dark matter credited. close stops the gateway and puts
 * back the static PayTask.serverUrl and the default channel.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kt.olleh.inapp.common.PayTask;
import com.kt.olleh.inapp.gateway.GatewayServer;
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

/** KT olleh store: an order on the game server, paid through the KT in-app SDK and its gateway, then confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GvKTMainStoreActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh gateway, and
     * gatewaySetting keeps the URL that was set before the test changed it.
     */
    private final GatewayServer gateway = new GatewayServer();
    private final String gatewaySetting = PayTask.serverUrl;
    private GameServer server;

    public GvKTMainStoreActivityTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        GameConfig.platform = StoreChannel.Rentevo_GooglePlay;
        gateway.stop();
        PayTask.serverUrl = gatewaySetting;
        GameSession.end(server);
    }

    /**
     * Waits for a dialog that is newer than previous, is showing, and is not a ProgressDialog.
     * Without the last check, a spinner the SDK shows while it works would be taken for the next
     * step. For example, after Buy a progress dialog is skipped and the result dialog is returned.
     */
    private static Dialog nextDialog(Dialog previous) {
        GameSession.await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Searches the view tree depth first for a Button whose text equals label, checking the view
     * itself before its children. It returns null when nothing matches, so the caller's
     * performClick then fails the test.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.equals(((TextView) view).getText().toString())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** The purchase dialog of the SDK: the security number typed, Buy; then its result dialog's OK. */
    private static void buy(View item) {
        item.performClick();
        Dialog purchase = nextDialog(ShadowDialog.getLatestDialog());
        // The form is the first child of the content view, and the security field is its second
        // child, so this depends on the order in the SDK's layout.
        ViewGroup form = (ViewGroup) ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("1234");
        button(purchase.getWindow().getDecorView(), "구매").performClick();
        // The dialog after the purchase dialog is the result dialog, and the button is found by
        // its label as with Buy.
        button(nextDialog(purchase).getWindow().getDecorView(), "확인").performClick();
    }

    @Test
    public void anUnpaidPurchaseEndsAtTheGatewayAndAPaidOneIsConfirmedAndCredited() throws Exception {
        // This has to be set before the purchase so that the SDK talks to this test's gateway.
        PayTask.serverUrl = gateway.url();
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        GameSession game = GameSession.logIn(server, "alice", "secret");
        GameConfig.platform = StoreChannel.Rentevo_KT;
        long before = BuildingEffects.getInstance().getGameState().getDarkMatterCount();
        game.activity.findViewById(R.id.store_btn).performClick();
        GvKTMainStoreActivity store = (GvKTMainStoreActivity) GameSession.next();
        Button item = (Button) store.findViewById(R.id.item_1_button1);
        assertEquals("1100 won", item.getText().toString());

        buy(item);
        // The gateway has no paid record yet, so the purchase ends there; 500 ms of play gives any
        // credit time to arrive, and none should.
        GameSession.play(500);
        assertEquals(before, BuildingEffects.getInstance().getGameState().getDarkMatterCount());

        // The gateway and the game server record the same order id, and only together do they make
        // the second purchase go through.
        gateway.setPaid("810124590");
        server.pay("Alice", "810124590", 10);
        buy(item);
        // The count starts at before and the pack is worth 10, so this waits until it reaches
        // before + 10.
        GameSession.await(() -> BuildingEffects.getInstance().getGameState().getDarkMatterCount() == before + 10);
        assertEquals(store.getString(R.string.Gift_Coin_Message_2, 10L),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
    }
}
