/*
 * Exposes two native routines through a process-wide singleton. The routines come from a shared
 * library that is loaded when the class initialises. encryptMD5 keeps the first 16 characters of
 * the native hex result, and encryptBase64 passes the input's UTF-8 bytes to the native encoder.
 */
package com.ralnevan.android.utils;

import java.io.UnsupportedEncodingException;

public class Encrypt {
	private final static String TAG = "Encrypt";
	static private Encrypt instance = null;
	static {
		MLog.d(TAG, "LoadLibrary");
		System.loadLibrary("ralnevan");
		instance = new Encrypt();
	}

	static public Encrypt getInstance() {
		return instance;
	}

	private Encrypt() {
	}

	public String encryptMD5(String input) {
		String hexString = encode2Hex(input);
		// A null result, or one shorter than 16 characters, becomes the empty string.
		if (hexString != null && hexString.length() >= 16) {
			hexString = hexString.substring(0, 16);
		} else {
			hexString = "";
		}
		return hexString;
	}

	public String encryptBase64(String input) {
		String base64 = "";
		try {
			byte[] data = input.getBytes("utf-8");
			base64 = encode(data);
		} catch (UnsupportedEncodingException e) {

		}
		return base64;
	}

	private native static String encode(byte[] data);
	private native static String encode2Hex(String input);

}
