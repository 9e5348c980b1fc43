package com.ralnevan.android.utils;

import java.security.MessageDigest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the two encoders of the native library libralnevan, which cannot be had: a
 * Robolectric shadow giving Encrypt's native methods a Java body (Base64, and MD5 in hex).
 */
@Implements(Encrypt.class)
public class ShadowEncrypt {

	@Implementation
	protected static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	@Implementation
	protected static String encode2Hex(String input) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
