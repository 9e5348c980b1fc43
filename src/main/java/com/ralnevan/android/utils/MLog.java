/*
 * Gates android.util.Log calls behind static per-level flags, so each wrapper logs only when its
 * flag is set; only errors are on by default. The debug and verbose setters also send the new
 * state to native code through JNIProxy.callNative. They send it as a JSON message holding a
 * method ordinal and an enabled flag. Info and warn have no setter in this class, so here they
 * keep their initial false.
 */
package com.ralnevan.android.utils;

import android.util.Log;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.NativeFunctions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * java log for dobi sdk.
 * Debug and verbose settings are also passed on to the native side.
 *
 */
public class MLog {
	private static final String TAG = "MLog";
	private static boolean VERBOSE = false;
	private static boolean DEBUG = false;
	private static boolean INFO = false;
	private static boolean WARN = false;
	private static boolean ERR  = true;
	
	public static void v(String tag, String msg) {
		if (VERBOSE) {
			Log.v(tag, msg);
		}
	}
	
	public static void v(String tag, String msg, Throwable tr) {
		if (VERBOSE) {
			Log.v(tag, msg, tr);
		}
	}
	
	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.d(tag, msg, tr);
		}
	}
	
	public static void i(String tag, String msg) {
		if (INFO) {
			Log.i(tag, msg);
		}
	}
	
	public static void i(String tag, String msg, Throwable tr) {
		if (INFO) {
			Log.i(tag, msg, tr);
		}
	}
	
	public static void w(String tag, String msg) {
		if (WARN) {
			Log.w(tag, msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if (WARN) {
			Log.w(tag, msg, tr);
		}
	}
	
	public static void e(String tag, String msg) {
		if (ERR) {
			Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if (ERR) {
			Log.e(tag, msg, tr);
		}
	}
	
	public static void setDebugLogEnabled(boolean enabled) {
		// The Java flag is set before the native call, so a JSON failure still leaves Java-side
		// logging changed. That failure is reported through v, which prints only when verbose
		// logging is on.
		DEBUG = enabled;
		try {
			JSONObject json = new JSONObject();
			json.put("method", NativeFunctions.SET_DEBUG_LOG_ENABLED.ordinal());
			json.put("enabled", enabled);
			JNIProxy.callNative(json.toString());
		} catch (JSONException e) {
			v(TAG, "json serialize error:", e);
		}
	}
	
	public static void setVerboseLogEnabled(boolean enabled) {
		VERBOSE = enabled;
		try {
			JSONObject json = new JSONObject();
			json.put("method", NativeFunctions.SET_VERBOSE_LOG_ENABLED.ordinal());
			json.put("enabled", enabled);
			JNIProxy.callNative(json.toString());
		} catch (JSONException e) {
			v(TAG, "json serialize error:", e);
		}
	}
}
