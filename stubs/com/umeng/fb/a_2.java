package com.umeng.fb;

import android.app.Activity;
import android.util.Log;

import com.umeng.fb.c.b_2;

import java.util.Map;

/**
 * Stand-in for the umeng feedback agent (obfuscated): there is no feedback service, so opening
 * the feedback screen only asks the app's callback for its context data and logs it.
 */
public class a_2 {
	private static b_2 callback;

	/** The app's context callback. */
	public static void a(b_2 contextCallback) {
		callback = contextCallback;
	}

	/** Opens the feedback conversation. */
	public static void a(Activity activity) {
		if (callback != null) {
			callback.a(activity);
		}
	}

	/** The context data the callback hands over. */
	public static void a(Map context) {
		Log.d("umeng", "feedback context " + context);
	}
}
