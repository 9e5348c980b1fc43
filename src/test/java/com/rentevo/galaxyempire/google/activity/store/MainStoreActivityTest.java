/*
 * Runs the store for three payment channels against a local server: DCN prepaid cards, Amazon
 * in-app purchases, and Alipay through the Baidu channel. @Before starts a server with one player
 * and logs in. Each test picks its channel with store(), which sets the static GameConfig.platform
 * before the store screen opens, and close() resets the channel and ends the session together with
 * the server. Credits are read from the shared game state through darkMatter(), and open orders
 * from GameDataStore, which must be empty once an order is settled or refused.
 */
package com.rentevo.galaxyempire.google.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.model.PaymentOrder;
import com.rentevo.galaxyempire.google.utils.GameConfig;

import gameserver.GameServer;

import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store of the channels without one of their own: DCN prepaid cards, Amazon, Alipay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainStoreActivityTest {
    private GameServer server;
    private GameSession game;

    @Before
    public void logIn() throws Exception {
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        game = GameSession.logIn(server, "alice", "secret");
    }

    @After
    public void close() throws Exception {
        // Resets to one fixed channel rather than a captured value, so every test starts from that
        // channel.
        GameConfig.platform = StoreChannel.Rentevo_GooglePlay;
        GameSession.end(server);
    }

    private static long darkMatter() {
        return BuildingEffects.getInstance().getGameState().getDarkMatterCount();
    }

    private static String message() {
        // Reads the latest dialog without checking for one, so callers wait until a dialog exists
        // first.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    /** The message of Alipay's result alert, once the progress dialog has given way to it. */
    private static String alert() {
        // ProgressDialog is a subclass of AlertDialog, so the type check is what skips the
        // progress dialog and waits for the result alert.
        GameSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private MainStoreActivity store(StoreChannel channel) throws Exception {
        // Must be set before the click, because the store screen is created on the chosen channel.
        GameConfig.platform = channel;
        game.activity.findViewById(R.id.store_btn).performClick();
        return (MainStoreActivity) GameSession.next();
    }

    @Test
    public void aPrepaidCardOrderIsPolledUntilTheServerCreditsIt() throws Exception {
        long before = darkMatter();
        MainStoreActivity store = store(StoreChannel.Dcn);
        TextView pack = (TextView) store.findViewById(R.id.item_1_button1);
        assertEquals("￥10", pack.getText().toString());
        pack.performClick();
        DcnBuyDarkMaterialActivity card = (DcnBuyDarkMaterialActivity) GameSession.next();
        assertEquals("购买物品为暗物质包x60，需要支付金额为10元",
                ((TextView) card.findViewById(R.id.dcn_summary_text)).getText().toString());

        card.findViewById(R.id.dcn_buy_btn).performClick();
        // Buying before a payment channel is chosen only shows a toast; the channel is picked on
        // the next line.
        assertEquals("请选择支付渠道", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.dcn_channel_input).performClick();
        // Picks the first entry of the channel list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) card.findViewById(R.id.dcn_card_number_input)).setText("1234567890");
        ((EditText) card.findViewById(R.id.dcn_card_password_input)).setText("secret");
        card.findViewById(R.id.dcn_buy_btn).performClick();
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The server has no payment recorded for the player yet, so the first card submission is
        // refused and the refusal is shown in a dialog.
        assertEquals("The card was not accepted", message());
        ShadowDialog.getLatestDialog().dismiss();

        // Records the pack's payment of 60 on the server; pressing buy again places a new order
        // that is polled until the server credits it.
        server.pay("Alice", "ge_dcn_darkmatter_010", 60);
        card.findViewById(R.id.dcn_buy_btn).performClick();
        // Dark matter rises by exactly the 60 the server recorded, and the success message names
        // the pack as the label plus "x60".
        GameSession.await(() -> darkMatter() == before + 60);
        GameSession.await(() -> message().startsWith(store.getString(R.string.dark_matter_label) + "x60"));
        // A settled order is removed from the local store.
        assertEquals(0, GameDataStore.getInstance().loadOpenOrders().size());
    }

    @Test
    public void aCardOrderLeftOpenIsPolledAgainWhenThePlanetScreenStarts() throws Exception {
        // The channel is set directly because this test never opens the store; the order is
        // written by hand.
        GameConfig.platform = StoreChannel.Dcn;
        // The card was taken, but the game ended before the server had the result.
        GameDataStore.getInstance().insertOrder(new PaymentOrder("order-7", "ge_dcn_darkmatter_010"));
        // The game exits before the payment is recorded, and dark matter is set to 0, so the check
        // for 60 below counts only this order's credit.
        GameSession.exit(game.activity);
        server.pay("Alice", "ge_dcn_darkmatter_010", 60);
        server.setDarkMatter("Alice", 0);

        // Logging in again starts the planet screen, which polls the left-over order and credits
        // it.
        game = GameSession.logIn(server, "alice", "secret");
        GameSession.await(() -> darkMatter() == 60);
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(String.format(game.activity.getString(R.string.purchase_success_message),
                game.activity.getString(R.string.dark_matter_label) + "x60"), message());
        assertEquals(0, GameDataStore.getInstance().loadOpenOrders().size());
    }

    @Test
    public void anAmazonPurchaseIsCreditedOnceTheServerHasVerifiedItsToken() throws Exception {
        long before = darkMatter();
        MainStoreActivity store = store(StoreChannel.Amazon);
        TextView pack = (TextView) store.findViewById(R.id.item_2_button1);
        assertEquals("$4.99", pack.getText().toString());
        pack.performClick();
        AmazonBuyDarkMaterialActivity buy = (AmazonBuyDarkMaterialActivity) GameSession.next();
        // The first purchase screen finishes with no dialog and no credit, because nothing was
        // queued with PurchasingManager or recorded on the server.
        GameSession.await(buy::isFinishing);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(before, darkMatter());

        // The purchase is queued with PurchasingManager and the same item's payment is recorded on
        // the server; the credit below comes only once both exist.
        PurchasingManager.pay("geaf_60darkmatter");
        server.pay("Alice", "geaf_60darkmatter", 60);
        pack.performClick();
        // The second purchase screen is only taken off the started-activity record; the result is
        // read from the store's dialog.
        GameSession.next();
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(store.getString(R.string.purchase_success), message());
        assertEquals(before + 60, darkMatter());
    }

    @Test
    public void anAlipayReceiptWithAForgedSignatureIsRefusedAndNoOrderIsKept() throws Exception {
        MainStoreActivity store = store(StoreChannel.Baidu);
        TextView pack = (TextView) store.findViewById(R.id.item_1_button1);
        assertEquals("￥1", pack.getText().toString());
        pack.performClick();
        // With no result queued, the payment ends in a failure alert carrying a status code, and
        // the pack button is enabled again so the player can retry.
        assertEquals("支付失败。交易状态码:6001", alert());
        assertTrue(pack.isEnabled());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A success receipt whose signature Alipay's key did not make.
        String signed = "partner=\"2088\"&out_trade_no=\"" + store.outTradeNo + "\"&subject=\"x\"&total_fee=\"1\"";
        // The receipt reuses the store's current outTradeNo, so it matches the open trade in every
        // field but the signature.
        PayTask.setNextResult("resultStatus={9000};memo={};result={" + signed
                + "&sign_type=\"RSA\"&sign=\"" + Base64.getEncoder().encodeToString(new byte[128]) + "\"}");
        // Cleared so that alert() cannot return the alert from the first attempt.
        ShadowAlertDialog.reset();
        pack.performClick();
        // The receipt fails verification, the pack can be bought again, and no order is left in
        // the local store.
        assertEquals(store.getString(R.string.pay_verify_failed), alert());
        assertTrue(pack.isEnabled());
        assertEquals(0, GameDataStore.getInstance().loadOpenOrders().size());
    }
}
