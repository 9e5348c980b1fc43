/*
 * Tests the store on the default channel, which buys dark matter through the Market billing
 * service and the game server. Before each test, the Market bind intent is bound to a
 * MarketBillingService object and a server with one player is started. The tests cover an unpaid
 * purchase followed by a paid one, a device without billing, and a purchase that was paid before
 * login and is confirmed when the game starts. The last test is an offer taken on a gift wall that
 * is credited when the store next opens. close releases the billing service, ends the server, and
 * stops the wall and restores its URL property only when a test started one.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.google.billing.BillingService;
import com.rentevo.nexus2.cpi.RentevoGiftActivity;
import com.rentevo.stub.GiftServer;

import gameserver.GameServer;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Google Play (the default channel): dark matter bought through the Market's billing service and the game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GvMainStoreActivityTest {
    /**
     * A new Market is made for each test instance; binding below sends the store's bind call to
     * this object.
     */
    private final MarketBillingService market = new MarketBillingService(RuntimeEnvironment.getApplication());
    private GameServer server;
    private GameSession game;
    private GiftServer wall;
    private String standInWall;

    @Before
    public void marketInstalled() throws Exception {
        // Connects the Market's BIND intent for its package to the market object, so the store's
        // bindService reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), market);
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        // The property is saved before any test sets it, so close can put it back.
        standInWall = System.getProperty("rentevo.nexus2.url");
    }

    @After
    public void close() throws Exception {
        // Released after each test so the next test's store binds again.
        BillingService.release();
        GameSession.end(server);
        // wall is non-null only in the gift-wall test. clearProperty is needed when no value
        // existed before, because System.setProperty throws on a null value.
        if (wall != null) {
            wall.stop();
            if (standInWall == null) System.clearProperty("rentevo.nexus2.url");
            else System.setProperty("rentevo.nexus2.url", standInWall);
        }
    }

    private static long darkMatter() {
        return BuildingEffects.getInstance().getGameState().getDarkMatterCount();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void anUnpaidPurchaseCreditsNothingAndAPaidOneIsVerifiedAndCredited() throws Exception {
        game = GameSession.logIn(server, "alice", "secret");
        long before = darkMatter();
        game.activity.findViewById(R.id.store_btn).performClick();
        GvMainStoreActivity store = (GvMainStoreActivity) GameSession.next();
        Button item = (Button) store.findViewById(R.id.item_2_button1);
        assertEquals("$4.99", item.getText().toString());

        item.performClick();
        // The button coming back marks the end of the unpaid attempt; no dialog and an unchanged
        // count show that nothing was sold.
        GameSession.await(item::isEnabled);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, darkMatter());

        // The Market and the game server both record the same item id; the server credits 60 for
        // it.
        MarketBillingService.pay("geaf_60darkmatter");
        server.pay("Alice", "geaf_60darkmatter", 60);
        item.performClick();
        GameSession.await(item::isEnabled);
        assertEquals(before + 60, darkMatter());
        // The success message puts the dark matter label with "x60" into purchase_success_message.
        assertEquals(String.format(store.getString(R.string.purchase_success_message), store.getString(R.string.dark_matter_label) + "x60"), message());
    }

    @Test
    public void withoutTheMarketsBillingTheStoreAsksForAnUpdateAndTakesTheNextTap() throws Exception {
        // With the bind action refused, the store cannot reach billing and shows the mandatory
        // update message instead.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                "com.android.vending.billing.MarketBillingService.BIND");
        game = GameSession.logIn(server, "alice", "secret");
        game.activity.findViewById(R.id.store_btn).performClick();
        GvMainStoreActivity store = (GvMainStoreActivity) GameSession.next();
        Button item = (Button) store.findViewById(R.id.item_1_button1);
        item.performClick();
        assertEquals(store.getString(R.string.new_version_mandatory_msg), message());
        // The item stays enabled, so the next tap is taken.
        assertTrue(item.isEnabled());
    }

    @Test
    public void aPurchaseTheGameDidNotConfirmIsVerifiedWhenThePlanetScreenStarts() throws Exception {
        // Paid in the Market while the game was away: the Market notifies it again until the game confirms it.
        MarketBillingService.pay("geaf_10darkmatter");
        // A REQUEST_PURCHASE for the paid item is sent to the Market before anyone logs in, so the
        // game only learns of it later.
        Bundle purchase = new Bundle();
        purchase.putString("BILLING_REQUEST", "REQUEST_PURCHASE");
        purchase.putString("ITEM_ID", "geaf_10darkmatter");
        market.sendBillingRequest(purchase);
        server.pay("Alice", "geaf_10darkmatter", 10);
        // Dark matter is set to zero, so the count the test waits for is exactly the 10 the server
        // credits.
        server.setDarkMatter("Alice", 0);

        game = GameSession.logIn(server, "alice", "secret");
        GameSession.await(() -> darkMatter() == 10);
        // The count can change before the success dialog appears, so the two are awaited
        // separately.
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(String.format(game.activity.getString(R.string.purchase_success_message),
                game.activity.getString(R.string.dark_matter_label) + "x10"), message());
    }

    @Test
    public void anOfferTakenOnTheGiftWallIsCreditedTheNextTimeTheStoreOpens() throws Exception {
        wall = new GiftServer("stubs/com/rentevo/stub/data/gifts.json");  // a wall of this test's own
        // Whatever address start(0) returns is stored in the property.
        System.setProperty("rentevo.nexus2.url", wall.start(0));
        game = GameSession.logIn(server, "alice", "secret");
        long before = darkMatter();
        game.activity.findViewById(R.id.store_btn).performClick();
        GvMainStoreActivity store = (GvMainStoreActivity) GameSession.next();
        View cpi = store.findViewById(R.id.button_gift);  // the gift wall's button, shown once the wall is on
        // The gift button is hidden until the wall is on, so the test waits for it to become
        // visible.
        GameSession.await(() -> cpi.getVisibility() == View.VISIBLE);
        cpi.performClick();
        RentevoGiftActivity offerWall = (RentevoGiftActivity) GameSession.next();
        // The offer page's WebView is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) offerWall.findViewById(android.R.id.content)).getChildAt(0);
        // A bare "|" is not allowed in a URI (RFC 3986), so it is percent-encoded before the
        // fetch.
        String offers = fetch(shadowOf(page).getLastLoadedUrl().replace("|", "%7C"));
        // Takes the first href in the page, from just after href=" (6 characters) to the next ">
        // and appends it to the wall's URL. For example, a link whose href is /take gives
        // wall.url() + "/take".
        fetch(wall.url() + offers.substring(offers.indexOf("href=\"") + 6, offers.indexOf("\">")));
        // Closes the window as the page would, which ends the wall screen; Back then leaves the
        // store.
        shadowOf(page).getWebChromeClient().onCloseWindow(page);
        store.onBackPressed();
        GameSession.play(300);

        server.pay("Alice", "", 50);  // the game server's credit of the gift it is sent
        game.activity.findViewById(R.id.store_btn).performClick();
        GameSession.next();
        // Waits for before + 50 once the store has been opened again, then for the dialog it
        // shows.
        GameSession.await(() -> darkMatter() == before + 50);
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null);
        // The message is bm_conductor_warning formatted with 50.
        assertEquals(store.getString(R.string.bm_conductor_warning, 50L), message());
    }

    private static String fetch(String url) throws Exception {
        // \A matches only at the start of the input, so next() returns the whole body; on an empty
        // body it throws NoSuchElementException.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
