package com.ralnevan.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.SdkRun;
import com.ralnevan.android.cn.RalnevanResource;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MenuBarTest {
	@After
	public void end() {
		SdkRun.end();
	}

	/** A game screen under the platform menu bar. */
	public static class GameScreen extends AbstractRalnevanActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new TextView(this));
		}
	}

	@Test
	public void menuBarGetsTheButtonsAfterSignInAndShowsTheirBadges() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(start, Ralnevan.Region.CN);
		SdkRun.server.setUnread("message", 3);
		final GameScreen screen = Robolectric.buildActivity(GameScreen.class).setup().get();
		Ralnevan.setCurrentActivity(screen);

		run.signedIn("u1");
		SdkRun.await(() -> screen.getWindow().getDecorView().findViewWithTag("message") != null
				&& noticeOf(screen, "message").getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, noticeOf(screen, "message").getVisibility());
		assertEquals(View.GONE, noticeOf(screen, "reward").getVisibility());

		RalnevanResource res = RalnevanResource.getInstance();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, screen.findViewById(res.id.get("ralnevan_menu_buttons")).getVisibility());
		screen.findViewById(res.id.get("ralnevan_menu_icon")).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(res.id.get("ralnevan_menu_buttons")).getVisibility());
		SdkRun.await(() -> SdkRun.server.requests().contains("/_statistic?_action=click_ralnevan_icon"));
		assertTrue(SdkRun.server.requests().contains("/_statistic?_action=click_ralnevan_icon"));

		screen.getWindow().getDecorView().findViewWithTag("message").performClick();
		assertEquals("http://" + SdkRun.server.host() + "/_mm_list?_from=menubar",
				shadowOf(screen).getNextStartedActivity().getBundleExtra("RALNEVAN_API_CALL").getString("launch_url"));
	}

	@Test
	public void closingTheLastScreenWhenAPollIsDueEndsThePolling() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(start, Ralnevan.Region.CN);
		ActivityController<GameScreen> screen = Robolectric.buildActivity(GameScreen.class).setup();
		Ralnevan.setCurrentActivity(screen.get());
		run.signedIn("u1");
		SdkRun.await(() -> polls() == 1);
		shadowOf(Looper.getMainLooper()).idle();

		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		assertEquals(2, polls());
	}

	private static long polls() {
		return SdkRun.server.requests().stream().filter(path -> path.startsWith("/_update_btn_info")).count();
	}

	static View noticeOf(Activity screen, String button) {
		View item = (View) screen.getWindow().getDecorView().findViewWithTag(button).getParent();
		return item.findViewById(RalnevanResource.getInstance().id.get("ralnevan_menu_item_notice"));
	}
}
