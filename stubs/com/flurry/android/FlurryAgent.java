package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent: sessions go to the log instead of the Flurry servers.
 */
public class FlurryAgent {
	private static boolean logEnabled = true;

	/**
	 * apiKey is ignored here; Flurry uses it to identify the app.
	 */
	public static void onStartSession(Context context, String apiKey) {
		if (logEnabled) {
			Log.d("Flurry", "start session " + context.getClass().getSimpleName());
		}
	}

	public static void onEndSession(Context context) {
		if (logEnabled) {
			Log.d("Flurry", "end session " + context.getClass().getSimpleName());
		}
	}

	/** Switches the agent's own logging (obfuscated name). */
	public static void a(boolean enabled) {
		logEnabled = enabled;
	}
}
