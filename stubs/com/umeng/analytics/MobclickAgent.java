package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics agent under its plain name: the same session calls as
 * com.umeng.a.a_2, kept in the log.
 */
public class MobclickAgent {
	/**
	 * Only writes a log line through com.umeng.a.a_2; umeng's real agent records the session for
	 * upload to its servers.
	 */
	public static void onResume(Context context) {
		com.umeng.a.a_2.b(context);
	}

	public static void onPause(Context context) {
		com.umeng.a.a_2.a(context);
	}
}
