package com.rentevo.lib.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentevo.lib.Background;
import com.rentevo.lib.GvActivity;
import com.rentevo.lib.GvActivityTest.GameScreen;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.newsbanner.NewsAddressView;
import com.rentevo.lib.newsbanner.OverlayManager;
import com.rentevo.stub.NewsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsBannerTest {
    private static NewsServer news = new NewsServer("stubs/com/rentevo/stub/data");
    private GameScreen screen;

    @BeforeClass
    public static void startNewsServer() throws Exception {
        System.setProperty("rentevo.lib.news.url", news.start(0));
    }

    @AfterClass
    public static void stopNewsServer() {
        news.stop();
    }

    /** The login screen's order: overlay root, the ad views, init, then the banner to show. */
    @Before
    public void openLoginScreen() {
        GameConfig.setVersionName("1.0.6");
        screen = Robolectric.buildActivity(GameScreen.class).create().get();
        FrameLayout layout = new FrameLayout(screen);
        screen.setContentView(layout);
        OverlayManager.getInstance().createRoot(screen);
        OverlayManager.getInstance().attachTo(layout);
        NewsBanner.showAdView(screen, 301, 2, 202);
        NewsBanner.showAdView(screen, 302, 1, -1);
    }

    @Test
    public void theNewsServerFillsTheBannerStripAndThePopupAndTheirClicksGoToTheGameOrTheBrowser() {
        NewsBanner.init(screen, "GV0001", "1.0.6", "1", screen.describeScreen());
        NewsBanner.showNewsBanner(301);
        NewsAddressView strip = (NewsAddressView) OverlayManager.getInstance().findView(301);
        Background.await(() -> strip.getVisibility() == View.VISIBLE);
        ViewGroup flipper = (ViewGroup) strip.findViewById(565);
        assertEquals(2, flipper.getChildCount());
        assertNotNull(((ImageButton) flipper.getChildAt(0)).getDrawable());
        assertEquals(0, ((FrameLayout.LayoutParams) strip.getLayoutParams()).topMargin);

        flipper.getChildAt(0).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertTrue(browser.getDataString().startsWith(news.url() + "log?APP_ID=GV0001"));
        assertTrue(browser.getDataString().endsWith("&BANNER_ID=1001"));
        flipper.getChildAt(1).performClick();
        Background.await(() -> "gv://close-pass/event-fleet".equals(screen.newsEvent));

        NewsBanner.showNewsBanner(302);
        NewsAddressView popup = (NewsAddressView) OverlayManager.getInstance().findView(302);
        Background.await(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals(news.url() + "files/news-page-1.html", shadowOf(findWebView(popup)).getLastLoadedUrl());

        NewsBanner.refreshNews();
        NewsBanner.init(screen, "GV0001", "1.0.6", "1", screen.describeScreen());
        Background.await(() -> news.impressions.containsKey("2001"));
    }

    @Test
    public void showingTheStripAgainKeepsOneButtonPerBanner() {
        NewsBanner.init(screen, "GV0001", "1.0.6", "1", screen.describeScreen());
        NewsBanner.showNewsBanner(301);
        NewsAddressView strip = (NewsAddressView) OverlayManager.getInstance().findView(301);
        Background.await(() -> strip.getVisibility() == View.VISIBLE);
        NewsBanner.showNewsBanner(301);
        assertEquals(2, ((ViewGroup) strip.findViewById(565)).getChildCount());
    }

    @Test
    public void aLinkTappedInThePopupPageCarriesThatBannersId() {
        NewsBanner.init(screen, "GV0001", "1.0.6", "1", screen.describeScreen());
        NewsBanner.showNewsBanner(302);
        NewsAddressView popup = (NewsAddressView) OverlayManager.getInstance().findView(302);
        Background.await(() -> popup.getVisibility() == View.VISIBLE);
        WebView page = findWebView(popup);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, news.url() + "event?from=news");
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("&BANNER_ID=2001&"));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void anOutdatedGameGetsTheForcedUpdateNoticeWhoseUpdateButtonOpensTheStore() {
        NewsBanner.init(screen, "GV0001", "1.0.5", "1", screen.describeScreen());
        Background.await(() -> GvActivity.finishRequested);
        ShadowActivity.IntentForResult notice = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(22229, notice.requestCode);
        GvInterstitialActivity activity = Robolectric.buildActivity(GvInterstitialActivity.class, notice.intent).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.contentView.getChildAt(0)).getChildAt(2);
        buttons.getChildAt(0).performClick();
        assertEquals(11119, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=com.rentevo.galaxyempire.google", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
