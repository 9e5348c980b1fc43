/*
 * Covers the login-status check in each region. In CN the check sends a signed request to the
 * local server and reports that a login is required, and then the login dialog is refused with
 * 403. In JP a check page is loaded in the login controller's web view, and SdkRun.browse follows
 * the server's redirect so the page client handles the command. In US the check is refused at
 * once. The last test passes a session callback URL straight to the login controller and watches
 * its web login process open and then close.
 */
package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignInTest {

	@Test
	public void cnCheckFindsNoSessionAndTheSignInIsRefused() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);

		Ralnevan.checkLoginStatus();
		// await pumps tick and the looper until the listener has been told a login is required,
		// for up to 5 s.
		SdkRun.await(() -> run.events.contains("required"));
		// The logged request must carry the consumer key given in SdkRun.start and an OAuth
		// signature parameter.
		assertTrue(SdkRun.server.requests().stream().anyMatch(r -> r.startsWith("/_sdk_weak_chk_and_auth?")
				&& r.contains("oauth_consumer_key=key") && r.contains("oauth_signature=")));

		Ralnevan.showLoginDialog();
		Ralnevan.tick();
		// One tick is enough to deliver the refusal to onLoginError.
		assertEquals(403, run.error.getCode());
	}

	@Test
	public void jpCheckPageAsksForALoginAndTheListenerIsTold() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.JP);

		Ralnevan.checkLoginStatus();
		Ralnevan.tick();
		// The web view is reached through two private fields: the controller's mLoginDialog, then
		// that dialog's mWebView.
		WebView webView = (WebView) SdkRun.field(SdkRun.field(LoginController.getInstance(), "mLoginDialog"), "mWebView");
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://" + SdkRun.server.host() + "/_sdk_chk_and_auth?"));

		// Robolectric's web view fetches nothing, so browse requests the page and passes its
		// redirect target to the client, which reports the login as required.
		SdkRun.browse(webView);
		Ralnevan.tick();
		assertTrue(run.events.contains("required"));
	}

	@Test
	public void jpLoginPageSendsAMailLinkOut() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun.start(activity, Ralnevan.Region.JP);

		Ralnevan.checkLoginStatus();
		Ralnevan.tick();
		WebView webView = (WebView) SdkRun.field(SdkRun.field(LoginController.getInstance(), "mLoginDialog"), "mWebView");
		// The client claims a non-web link and reloads the server's out path, with the link
		// URL-encoded in its url parameter.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/_sdk_out?url=mailto%3Ahelp%40example.com"));
	}

	@Test
	public void usHasNoSignInSoTheCheckIsRefused() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.US);

		Ralnevan.checkLoginStatus();
		Ralnevan.tick();
		// With no sign-in in US, the refusal is the only event; nothing such as "required" follows
		// it.
		assertEquals("[error 403]", run.events.toString());
	}

	@Test
	public void cnLoginPageForAnotherUserIsShownAndClosedWhenTheServerCancels() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun.start(activity, Ralnevan.Region.CN);

		// With please_login=1 and other_user=1 the controller opens its login process on the
		// server's single sign-on start page.
		LoginController.getInstance().handleSessionResponse("ngcore:///session_callback?please_login=1&other_user=1");
		Object process = SdkRun.field(LoginController.getInstance(), "mLoginProcess");
		Dialog page = (Dialog) SdkRun.field(process, "mDialog");
		WebView webView = (WebView) SdkRun.field(process, "mWebView");
		assertTrue(page.isShowing());
		assertEquals("http://" + SdkRun.server.host() + "/_lg?sso=begin", shadowOf(webView).getLastLoadedUrl());

		// Following the page's redirect gives the cancel from the server, which must dismiss the
		// dialog.
		SdkRun.browse(webView);
		assertFalse(page.isShowing());
	}
}
