/*
 * Static flags and session state shared by the in-app classes. RequestTask reads sessionActive and
 * sessionData to reuse a gateway key, KTInAppActivity checks sessionActive before buying, and log
 * writes debug-level lines.
 */
package com.kt.olleh.inapp.common;

import android.util.Log;

/**
 * Switches of the in-app SDK and the state of its purchase session.
 */
public class PayTask {

	public static boolean debug = false;
	public static boolean useTestServer = false;

	/**
	 * Settings: the gateway, and the test gateway on this machine that useTestServer picks.
	 */
	public static String serverUrl = "http://gateway.example/INAP_GW/inap_gw/";
	public static String testServerUrl = "http://127.0.0.1:8888/INAP_GW/inap_gw/";

	/**
	 * True while the purchase session runs (TimerService); the gateway key is then kept in
	 * sessionData and used again.
	 */
	public static boolean sessionActive = false;
	public static String sessionData = "";

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
