/*
 * Holds the store screen's result callback and starts purchases. Buying one item first starts the
 * session service when PayTask reports no session. It then opens a PurchaseDialog with the
 * callback registered earlier, so a(e_2) must run before buying or the dialog gets null.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.content.Intent;

import com.kt.olleh.inapp.common.PayTask;

/**
 * Base of a store screen that sells items through the KT in-app gateway: register the result
 * callback with a(e_2), start the purchase session with d() and buy with a(appId, productId).
 */
public class KTInAppActivity extends Activity {

	private e_2 callback;

	public void a(e_2 callback) {
		this.callback = callback;
	}

	/**
	 * Starts the purchase session (TimerService): it ends after 30 minutes or when the app leaves
	 * the foreground.
	 */
	public void d() {
		startService(new Intent(this, TimerService.class));
	}

	/**
	 * Buys one item, in a new session when none runs.
	 */
	public void a(String appId, String productId) {
		if (!PayTask.sessionActive) {
			d();
		}
		new PurchaseDialog(this, appId, productId, callback).start();
	}
}
