package com.ccit.wlan;

import android.content.Context;

/**
 * Stand-in for the CCIT security library (com.ccit.wlan) that the MM billing SDK uses on a pad:
 * it holds the SDK keys and tells whether the network has switched to the carrier's access point.
 * Here it starts with a configuration, holds no keys, and the network never switches.
 */
public class n {

	/**
	 * Starts the library: 3 (configuration error) without a configuration, else 0.
	 */
	public static int a(Context context, String certConfig) {
		return certConfig == null || certConfig.length() == 0 ? 3 : 0;
	}

	/**
	 * 0 when the network has switched to the carrier's access point.
	 */
	public static int a() {
		return 1;
	}

	public static String b() {
		return null;
	}

	public static String c() {
		return null;
	}
}
