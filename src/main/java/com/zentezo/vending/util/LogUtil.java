/*
 * Every line is prefixed with the static appKey and productId, which print as "null/null" until
 * set.
 */
package com.zentezo.vending.util;

import android.util.Log;

/**
 * The SDK's log. Levels: 0 debug, 1 info, 2 error; errors are written even when the log is off.
 */
public class LogUtil {

	public static String appKey;
	public static String productId;

	private static boolean enabled = false;

	public static void setLogEnabled(Boolean logEnabled) {
		// Boolean.TRUE.equals maps null to false, so a null setting turns the log off.
		enabled = Boolean.TRUE.equals(logEnabled);
	}

	public static void log(int level, String tag, String message) {
		log(level, tag, message, null);
	}

	public static void log(int level, String tag, String message, Throwable error) {
		String text = appKey + "/" + productId + ": " + message;
		if (level >= 2) {
			Log.e(tag, text, error);
		} else if (enabled) {
			// Level 1 logs at INFO and every other level below 2 logs at DEBUG. The stack trace is
			// appended only when an error is given.
			Log.println(level == 1 ? Log.INFO : Log.DEBUG, tag, text + (error == null ? "" : "\n" + Log.getStackTraceString(error)));
		}
	}
}
