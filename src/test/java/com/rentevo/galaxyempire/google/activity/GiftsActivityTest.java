/*
 * Each test starts a GameSession, taps a planet scene icon by index (4 for the gift, 2 for the
 * news) and takes the screen it starts from GameSession.next. The game field is shared with the
 * @After close, so every test must assign it. giftScreen waits for the gift's title to arrive
 * before any check. alphaAtEnd evaluates a dialog animation at its end time, so the opening can be
 * checked without waiting for it to run.
 */
package com.rentevo.galaxyempire.google.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The planet screen's gift and news icons: a system gift claimed, a news page read and hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GiftsActivityTest {
    /**
     * Assigned by each test, directly or through giftScreen, and closed after it.
     */
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void theWelcomeGiftIsShownAndClaimed() throws Exception {
        GiftsActivity gifts = giftScreen();
        assertEquals("Resources and dark matter to start with.", ((TextView) gifts.findViewById(R.id.desc_text)).getText().toString());
        assertEquals(3, ((android.widget.GridView) gifts.findViewById(R.id.reward_grid)).getAdapter().getCount());
        // At its end the opening animation leaves the dialog fully opaque; the tolerance is 0.
        assertEquals(1f, alphaAtEnd(gifts.exitAnim), 0);
        // Metal is read before the claim so the reward can be checked as a difference; the
        // tolerance of 50 absorbs any other change in metal between the two reads.
        double metal = BuildingEffects.getInstance().getActiveScene().getMetal();
        gifts.findViewById(R.id.btn_claim).performClick();
        GameSession.await(gifts::isFinishing);
        // A claimed gift leaves the active scene with gift id 0.
        assertEquals(0, BuildingEffects.getInstance().getActiveScene().getGiftId());
        assertEquals(metal + 1000, BuildingEffects.getInstance().getActiveScene().getMetal(), 50);
    }

    @Test
    public void aGiftClaimedElsewhereIsRefusedAndTheScreenStays() throws Exception {
        GiftsActivity gifts = giftScreen();
        // The same gift is claimed on the server for the home planet first, so the screen's own
        // claim that follows is refused.
        long home = game.server.homePlanet(game.player);
        game.server.act(game.player, "POST", "system_gifts/get_gift/", "gift_id="
                + BuildingEffects.getInstance().getActiveScene().getGiftId() + "&planet_id=" + home);
        View claim = gifts.findViewById(R.id.btn_claim);
        claim.performClick();
        // The claim button hides at once while the request runs and only comes back once the
        // refusal arrives; the screen not finishing shows the refusal kept it open.
        assertEquals(View.GONE, claim.getVisibility());
        GameSession.await(() -> claim.getVisibility() == View.VISIBLE);
        assertFalse(gifts.isFinishing());
    }

    @Test
    public void theLatestNewsIsReadAndHidden() throws Exception {
        game = GameSession.start();
        PlanetScene.getInstance().onIconTapped(2);
        NewsActivity news = (NewsActivity) GameSession.next();
        // The page URL joins the server root, news id 1, device type 1 and the app's language
        // string.
        assertEquals(game.server.rootUrl() + "news/1.html?device_type=1&lang=" + news.getString(R.string.language),
                shadowOf((WebView) news.findViewById(R.id.news_webview)).getLastLoadedUrl());
        // Playing 1000 ms lets the news dialog open before its animation and buttons are checked.
        GameSession.play(1000);
        assertEquals(1f, alphaAtEnd(news.exitAnim), 0);
        news.findViewById(R.id.btn_news_hide).performClick();
        GameSession.play(100);
        assertTrue(news.isFinishing());
        // Hiding the news records its id, 1, as read.
        assertEquals(1, GameHelper.getNewsId());
    }

    private GiftsActivity giftScreen() throws Exception {
        game = GameSession.start();
        PlanetScene.getInstance().onIconTapped(4);
        GiftsActivity gifts = (GiftsActivity) GameSession.next();
        TextView title = (TextView) gifts.findViewById(R.id.title_text);
        // The title is filled asynchronously, so the test waits for any text before checking it.
        GameSession.await(() -> title.getText().length() > 0);
        GameSession.play(1000);
        assertEquals("Welcome gift", title.getText().toString());
        return gifts;
    }

    /** The dialog's alpha as its opening chain ends. */
    private static float alphaAtEnd(Animation last) {
        Transformation t = new Transformation();
        // Asking for the transformation at start time plus duration gives the final frame, whose
        // alpha is written into t.
        last.getTransformation(last.getStartTime() + last.getDuration(), t);
        return t.getAlpha();
    }
}
