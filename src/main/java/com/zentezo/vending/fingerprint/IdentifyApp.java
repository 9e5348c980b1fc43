package com.zentezo.vending.fingerprint;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Digest and encoding helpers of the fingerprint step.
 */
public class IdentifyApp {

	/**
	 * MD5 of the UTF-8 text, or null when it cannot be made.
	 */
	public static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static String base64encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
