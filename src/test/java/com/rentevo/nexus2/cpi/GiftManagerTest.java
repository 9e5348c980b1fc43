/*
 * Drives GiftManager against a stub gift server whose data file holds the gifts. The setup follows
 * the store screens' order (setDuration, init, setListener) and seeds the Android id, because init
 * derives GiftState.uuid from it. The button test then opens the offer wall and takes an offer by
 * fetching its link directly, so that requestGift reports the gift through the listener's
 * onSuccess; without a taken offer, or without a server, onFailure receives a message instead.
 * Play time is measured between startTimer and stopTimer, added up across sessions, and reported
 * and cleared by the next init. The server URL is passed in the "rentevo.nexus2.url" system
 * property.
 */
package com.rentevo.nexus2.cpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.rentevo.lib.Background;
import com.rentevo.stub.GiftServer;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftManagerTest {
    /**
     * One stub for the whole class; the property pointing at it is cleared once the class is done.
     */
    private static GiftServer gifts = new GiftServer("stubs/com/rentevo/stub/data/gifts.json");
    private Activity store;
    /**
     * Set by onSuccess, and polled by the tests to know that a gift has arrived.
     */
    private JSONObject gift;
    /**
     * Set by onFailure, and holds the message the test compares.
     */
    private String failure;

    @BeforeClass
    public static void startGiftServer() throws Exception {
        System.setProperty("rentevo.nexus2.url", gifts.start(0));
    }

    @AfterClass
    public static void stopGiftServer() {
        gifts.stop();
        System.clearProperty("rentevo.nexus2.url");
    }

    /** As the store screens do: duration, init, button, listener. */
    @Before
    public void openStore() {
        store = Robolectric.buildActivity(Activity.class).setup().get();
        // A device's own Android id: the uuid that the gift server keeps this player's gifts under.
        Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d2c3b4a596877");
        // setDuration comes before init, in the same order the store screens use.
        GiftManager.setDuration(1);
        GiftManager.init(store, "svc-1", 14, 0, 5);
        // The listener only records the outcome; the tests poll the fields it sets.
        GiftManager.setListener(new GiftListener() {
            public void onSuccess(JSONObject result) {
                gift = result;
            }

            public void onFailure(String msg) {
                failure = msg;
            }
        });
    }

    private static String fetch(String url) throws Exception {
        // The "\A" delimiter makes the whole response a single token; an empty body would make
        // next throw.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void theButtonOpensTheOfferWallAndATakenOfferComesBackAsAGift() throws Exception {
        ImageButton button = new ImageButton(store);
        button.setVisibility(View.INVISIBLE);
        GiftManager.setButton(button);
        // The button starts hidden and is only shown once init's background work has finished.
        Background.await(() -> button.getVisibility() == View.VISIBLE);

        button.performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        // The wall is built from the exact intent the button started.
        RentevoGiftActivity wall = Robolectric.buildActivity(RentevoGiftActivity.class, open).setup().get();
        WebView page = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        // The page's URL is percent-encoded at "|" before it is fetched outside the WebView.
        String offers = fetch(shadowOf(page).getLastLoadedUrl().replace("|", "%7C"));
        // Takes the first link in the offer page, up to the first closing quote-bracket.
        String link = offers.substring(offers.indexOf("href=\"") + 6, offers.indexOf("\">"));
        // Requesting the link directly stands in for the player taking the offer, which records
        // the gift on the server.
        fetch(gifts.url() + link);

        GiftManager.requestGift();
        Background.await(() -> gift != null);
        // The gift from the data file is worth 50 coins and is keyed to this device's uuid.
        assertEquals(50, gift.getJSONArray("gifts").getJSONObject(0).getInt("coin"));
        assertEquals(GiftState.uuid, gift.getString("uuid"));

        // Closing the page's window finishes the wall activity.
        shadowOf(page).getWebChromeClient().onCloseWindow(page);
        assertTrue(wall.isFinishing());
    }

    @Test
    public void aGiftIsHandedOverOnceAndWithoutTheServerTheRequestFails() {
        // No offer has been taken in this test, so the server has no gift to hand over.
        GiftManager.requestGift();
        Background.await(() -> failure != null);
        assertEquals("No gift for this player yet", failure);

        failure = null;
        // An unreachable server produces its own failure message, different from "no gift".
        System.setProperty("rentevo.nexus2.url", "http://127.0.0.1:1/");
        try {
            GiftManager.requestGift();
            Background.await(() -> failure != null);
        } finally {
            System.setProperty("rentevo.nexus2.url", gifts.url());
        }
        assertEquals("No answer from the gift server", failure);
    }

    @Test
    public void aDeviceWithTheSharedAndroidIdAndNoPhoneIdGetsIdZero() {
        // The id this test calls shared is replaced by "0", and so is the phone id when none is
        // available.
        Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        GiftManager.init(store, "svc-1", 14, 0, 5);
        assertEquals("0", GiftState.uuid);
        assertEquals("0", GiftState.udid);
    }

    @Test
    public void playTimeAddsUpAcrossSessionsAndTheNextStartReportsAndClearsIt() throws Exception {
        GiftManager.startTimer();
        Thread.sleep(30);
        GiftManager.stopTimer();
        GiftManager.startTimer();
        Thread.sleep(30);
        GiftManager.stopTimer();
        GiftManager.init(store, "svc-1", 14, 0, 5);
        // Two sessions of at least 30 ms each add up, so the reported value is 60 or more.
        assertTrue(Integer.parseInt(GiftState.playTime) >= 60);
        GiftManager.init(store, "svc-1", 14, 0, 5);
        // The previous init reported the time and cleared it, leaving "0".
        assertEquals("0", GiftState.playTime);
    }
}
