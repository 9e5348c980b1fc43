/*
 * Static checks of the active network, the SIM operator and the screen size. It also builds the
 * certificate server address from NetworkUtil's host and port settings.
 */
package com.zentezo.vending.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Checks of the device a purchase runs on.
 */
public class EnvUtil {

	/**
	 * Package-private; only setScreenSize writes them in this class.
	 */
	static int screenWidth;
	static int screenHeight;

	/**
	 * Configuration of the certificate library on a phone: the certificate server.
	 */
	public static String getCertConfig() {
		// With the default settings this gives "cert.mm.example:80", and the pad form gives
		// "cert.mm.example:80/pad".
		return NetworkUtil.getIp() + ":" + NetworkUtil.getPort();
	}

	public static String getPadCertConfig() {
		return getCertConfig() + "/pad";
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, as one test arranges, and
		// that counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * True for a China Mobile SIM (MCC 460, MNC 00, 02 or 07).
	 */
	public static boolean isCmccUser(Context context) {
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// The operator string is MCC followed by MNC, so the test's "46001" is not counted as
		// CMCC.
		return "46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator);
	}

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}
}
