package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RalnevanTest {

	@Test
	public void initializeShowsTheSplashAndTheTickDeliversUntilPaused() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);

		assertTrue(Ralnevan.isInitialized());
		assertTrue(LoginController.getInstance() instanceof CNLoginController);
		assertEquals("http://" + SdkRun.server.host(), GlobalVAR.API_SERVER);
		TextView label = (TextView) activity.findViewById(RalnevanResource.getInstance().id.get("splash_textview"));
		assertEquals("SANDBOX", label.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("[splash]", run.events.toString());
		Ralnevan.hideSplashScreen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, ((View) label.getParent()).getVisibility());
	}

	@Test
	public void registeredTickDeliversThePlatformsAnswersOnlyWhileResumed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);
		Ralnevan.registerTick();
		Ralnevan.onResume();

		Ralnevan.showLoginDialog();
		assertEquals(403, runTicks(run).getCode());
		Ralnevan.onPause();
		run.error = null;
		Ralnevan.showLoginDialog();
		assertEquals(null, runTicks(run));
		Ralnevan.onResume();
		assertEquals(403, runTicks(run).getCode());
	}

	@Test
	public void eachRegionsLoadingViewShowsItsSpinnerOverTheScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View[] views = { new com.ralnevan.android.cn.widget.LoadingView(activity, null),
				new com.ralnevan.android.jp.widget.LoadingView(activity, null) };
		((com.ralnevan.android.cn.widget.LoadingView) views[0]).show();
		((com.ralnevan.android.jp.widget.LoadingView) views[1]).show();
		shadowOf(Looper.getMainLooper()).idle();
		for (View view : views) {
			assertEquals(View.VISIBLE, view.getVisibility());
			view.layout(0, 0, 480, 800);
			view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
	}

	/** Lets the platform's tick timer run for up to a second. */
	static Error runTicks(SdkRun run) throws Exception {
		for (int i = 0; i < 25 && run.error == null; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return run.error;
	}
}
