/*
 * Satisfies the LoginController contract with bodies that do nothing, so the US platform can be
 * plugged in wherever a LoginController is expected without any login, session, token, cookie or
 * splash-screen behaviour taking effect. No state is held and call order never matters: every void
 * override returns at once, and the one value-returning method yields null.
 */
package com.ralnevan.android.us;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.utils.Credentials;

/**
 * Login controller for the US platform; every operation is a no-op.
 */
public class USLoginController extends LoginController {

	/**
	 * Check login status
	 */
	@Override
	public void checkLoginStatus() {
		return;
	}

	/**
	 * Show login dialog
	 */
	@Override
	public void showLoginDialog() {
		return;
	}

	/**
	 * Handle session response
	 */
	@Override
	public void handleSessionResponse(String callbackString) {
		return;
	}

	/**
	 * Handle token update response
	 */
	@Override
	public void handleTokenUpdateResponse(String param) {
		return;
	}

	/**
	 * Set consumer info
	 */
	@Override
	public void setConsumerInfo(String consumerKey, String consumerSecret) {
		return;
	}

	/**
	 * Set auth token
	 */
	@Override
	public void setAuthToken(String oauthToken, String oauthTokenSecret, int expiration) {
		return;
	}

	/**
	 * Get credentials
	 */
	@Override
	public Credentials getCredentials() {
		// The only override that returns a value, and it returns null, so any code that reads
		// credentials from this controller must test for null before calling getters on the
		// result.
		return null;
	}

	/**
	 * Set SDK cookies
	 */
	@Override
	public void setSDKCookies() {
		return;
	}

	/**
	 * Show splash screen
	 */
	@Override
	public void showSplashScreen(int delay) {
		return;
	}

	/**
	 * Hide splash screen
	 */
	@Override
	public void hideSplashScreen() {
		return;
	}

	/**
	 * Logout
	 */
	@Override
	public void logout() {
		return;
	}

	/**
	 * Called when the screen leaves the foreground, do not call manually
	 */
	@Override
	public void onPause() {
		return;
	}

	/**
	 * Called when the screen comes into the foreground, do not call manually
	 */
	@Override
	public void onResume() {
		return;
	}

	/**
	 * Handle sso login response
	 */
	@Override
	public void handleSsoLoginResponse(String credentialsParam) {
		return;
	}

	/**
	 * The login-complete, launching, outgoing and cancel callbacks likewise ignore their string
	 * payloads; nothing is parsed or stored.
	 */
	@Override
	public void onLoginComplete(String callbackString) {
		return;
	}

	@Override
	public void handleLaunchingResponse(String response) {
		return;
	}

	@Override
	public void handleOutgoingResponse(String response) {
		return;
	}

	@Override
	public void handleLoginCancelResponse(String callbackJSONObjectString) {
		return;
	}
}
