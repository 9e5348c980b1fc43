/*
 * Static Base64 helpers: decoding uses the DEFAULT alphabet, and encoding uses NO_WRAP so the text
 * has no line breaks.
 */
package com.rentevo.galaxyempire.google.platform.signing;

import android.util.Base64;

/**
 * Base64 text of keys and signatures for RsaSigner.
 */
public class PayTask {

	public static byte[] decodeBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static String encodeBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
