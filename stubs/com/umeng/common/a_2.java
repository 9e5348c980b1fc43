package com.umeng.common;

import android.util.Log;

/**
 * Stand-in for umeng's log helper (obfuscated): a debug line.
 */
public class a_2 {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
