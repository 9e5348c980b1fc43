/*
 * Two static helpers: one writes a result line to the Android log at info level under the caller's
 * tag, and the other shows a dialog.
 */
package com.rentevo.galaxyempire.google.platform.signing;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/**
 * Logs and shows the outcome of a payment.
 */
public class AlertHelper {

	public static void logResult(String tag, String result) {
		Log.i(tag, result);
	}

	public static void showAlert(Activity activity, String title, String message, int iconId) {
		// The OK button has no listener, so it only dismisses the dialog; the activity must still
		// be showing.
		new AlertDialog.Builder(activity).setIcon(iconId).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
