package com.zentezo.vending.fingerprint;

import android.app.Activity;

/**
 * Stand-in for the MM SDK's native app-fingerprint library, which makes the "dymark" that the pay
 * server checks an installed app by. Here the mark is the MD5 of the app's package and MM keys;
 * the pay server stand-in checks nothing with it.
 */
public class FingerprintManager {

	public static boolean enabled = false;

	private static String dymark;

	public static void init(String appKey, String appSecret, Activity activity) {
		byte[] md5 = IdentifyApp.md5(activity.getPackageName() + "&" + appKey + "&" + appSecret);
		dymark = md5 == null ? null : IdentifyApp.base64encode(md5);
		enabled = true;
	}

	public static String getDymark() {
		return dymark;
	}

	/**
	 * 0 when the mark is made, -6 while it is being made, other values when it failed.
	 */
	public static int getStatus() {
		return dymark == null ? -1 : 0;
	}
}
