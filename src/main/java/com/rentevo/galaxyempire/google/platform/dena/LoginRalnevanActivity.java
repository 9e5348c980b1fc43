/*
 * Starts the Ralnevan platform in onCreate, registers for its login events and reacts to them. A
 * finished login opens MainLoginActivity, a required login shows the platform's dialog, and an
 * error or cancel closes this screen. The platform hears of every resume and pause, and the
 * listener comes off in onDestroy.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnevan.android.Error;
import com.ralnevan.android.Ralnevan;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.MainLoginActivity;

/**
 * The DeNA channel's first screen: it signs the player in to the platform and then opens the game's
 * own login screen over itself. It stays underneath (current) until the game closes it.
 */
public class LoginRalnevanActivity extends Activity implements Ralnevan.PlatformListener {

	/**
	 * Set in onCreate; nothing in this class clears it.
	 */
	public static Activity current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		Ralnevan.registerRalnevanResource(this, getClass().getName());
		try {
			Ralnevan.initialize(Ralnevan.Region.CN, Ralnevan.getPlatformEnvironment(this, R.xml.init),
					"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", "YOUR_APP_ID", this);
		} catch (Exception e) {
			Log.e("Ralnevan", "platform start failed: ", e);
			// Without the platform there is nothing to wait for, so the screen closes and no
			// listener is added.
			finish();
			return;
		}
		// The listener is added before checkLoginStatus, so the status it reports reaches this
		// activity.
		Ralnevan.addPlatformListener(this);
		Ralnevan.registerTick();
		Ralnevan.checkLoginStatus();
	}

	@Override
	public void onResume() {
		Ralnevan.setCurrentActivity(this);
		super.onResume();
		Ralnevan.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Ralnevan.onPause();
	}

	@Override
	public void onDestroy() {
		Ralnevan.removePlatformListener(this);
		super.onDestroy();
	}

	@Override
	public void onLoginComplete(String userId) {
		startActivity(new Intent(this, MainLoginActivity.class));
	}

	@Override
	public void onLoginRequired() {
		Ralnevan.showLoginDialog();
	}

	@Override
	public void onLoginError(Error error) {
		finish();
	}

	@Override
	public void onLoginCancel() {
		finish();
	}

	@Override
	public void onSplashComplete() {
		Ralnevan.hideSplashScreen();
	}
}
