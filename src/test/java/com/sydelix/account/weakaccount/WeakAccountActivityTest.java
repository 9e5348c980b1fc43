package com.sydelix.account.weakaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.GlobalVAR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeakAccountActivityTest {

	@Before
	public void setUp() {
		Ralnevan.registerRalnevanResource(Robolectric.buildActivity(Activity.class).get(), "Host");
	}

	/**
	 * Gives the resource id for name in the app's package, or 0 when there is no such id.
	 */
	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void theScreenShowsTheSignInPagesAndObeysTheirCommands() {
		Application app = RuntimeEnvironment.getApplication();
		// Only the urls built on this base are checked; Robolectric's WebView records them without
		// loading anything.
		GlobalVAR.API_SERVER = "http://127.0.0.1:1";
		// Set so that the closeApp command below has a game activity to finish.
		GlobalVAR.gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
		WeakAccountActivity.start(app, "/weak", "/bind");
		// start is expected to launch through the application; the recorded intent is replayed so
		// the activity is built with its extras.
		Intent intent = shadowOf(app).getNextStartedActivity();
		WeakAccountActivity activity = Robolectric.buildActivity(WeakAccountActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(id(activity, "webview1"));
		// The page url is API_SERVER followed by the first path.
		assertEquals("http://127.0.0.1:1/weak", shadowOf(web).getLastLoadedUrl());
		activity.findViewById(id(activity, "button1")).performClick();
		// button1 loads the second path on the same base.
		assertEquals("http://127.0.0.1:1/bind", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/other"));
		assertTrue(client.shouldOverrideUrlLoading(web, "ngcore:///hideButton"));
		// hideButton hides the whole lay_btn row, not only the button.
		assertEquals(View.GONE, activity.findViewById(id(activity, "lay_btn")).getVisibility());
		assertTrue(client.shouldOverrideUrlLoading(web, "ngcore:///closeApp"));
		// closeApp finishes both this screen and GlobalVAR.gameActivity.
		assertTrue(activity.isFinishing());
		assertTrue(GlobalVAR.gameActivity.isFinishing());
	}

	@Test
	public void withoutAButtonPageTheButtonIsHidden() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeakAccountActivity.class)
				.putExtra("view_url", "/weak").putExtra("btn_url", "null");
		// btn_url holds the text "null", which is expected to hide the button row.
		WeakAccountActivity activity = Robolectric.buildActivity(WeakAccountActivity.class, intent).setup().get();
		assertEquals(View.GONE, activity.findViewById(id(activity, "lay_btn")).getVisibility());
	}
}
