package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the umeng analytics agent (obfuscated entry class): session starts and ends,
 * events and error reports go to the log instead of the umeng servers.
 */
public class a_2 {
	private static final String TAG = "umeng";

	/** Session end (onPause). */
	public static void a(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** Session start (onResume). */
	public static void b(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** Update check at start. */
	public static void c(Context context) {
		Log.d(TAG, "update check " + context.getClass().getSimpleName());
	}

	/** Error report. */
	public static void a(Context context, String error) {
		Log.e(TAG, "error " + error);
	}

	/** Event with a label. */
	public static void a(Context context, String event, String label) {
		Log.d(TAG, "event " + event + " " + label);
	}

	/** Event. */
	public static void b(Context context, String event) {
		Log.d(TAG, "event " + event);
	}
}
