/*
 * Static helpers for Base64 without line breaks in both directions, and for a lowercase hex MD5
 * digest of a string's UTF-8 bytes.
 */
package com.rentevo.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base64 for values kept in preferences or sent as form fields, and the MD5 hex digest that
 * checks stored data against the checksum the server sent with it.
 */
public class StringCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException for text that is not Base64.
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}

	public static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each digest byte becomes two hex digits with a leading zero, so the result is always
			// 32 characters long; for example, byte 0x0a gives "0a".
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required algorithm on the Java platform, so this is not expected to happen;
			// it is rethrown unchecked so callers need no catch.
			throw new IllegalStateException(e);
		}
	}
}
