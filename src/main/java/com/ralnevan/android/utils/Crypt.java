/*
 * Wraps JDK hashing for two needs. sha1Hex turns a string into a 40-character lowercase SHA-1 hex
 * digest. hmacSHA1 signs data with HMAC-SHA1 and returns the result as single-line Base64, which
 * OAuth uses for request signatures. Both catch their failures, print a stack trace and return a
 * default: null or the empty string.
 */
package com.ralnevan.android.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	private final static String TAG = "Crypt";

	public static String sha1Hex(String input) {
		MessageDigest sha1;
		String hex = null;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
			sha1.reset();
			sha1.update(input.getBytes());
			byte[] hashed = sha1.digest();
			// Signum 1 keeps the number positive, and %040x zero-pads it, because BigInteger drops
			// leading zero bytes and a digest starting with 0x00 would otherwise give fewer than
			// 40 digits.
			hex = String.format("%040x", new BigInteger(1, hashed));
			MLog.v(TAG, "sha-1 format  :" + hex);
			MLog.v(TAG, "sha-1 conv hex:" + getHashHexString(hashed));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hex;

	}

	/**
	 * The first argument is the key and the second is the data.
	 */
	public static String hmacSHA1(String consumerSecret, String tokenSecret) {
		String signed = "";
		try {
            SecretKeySpec key = new SecretKeySpec((consumerSecret.getBytes()), "HmacSHA1");
        	Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            byte[] hashedData = mac.doFinal(tokenSecret.getBytes());
            // flag 2: no line wrapping
            hashedData = Base64.encode(hashedData, 2);
            signed = (new String(hashedData)).trim();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return signed;
	}
	
	/**
	 * Builds the hex by hand, high nibble then low, so the verbose log can show it beside the
	 * String.format result.
	 */
	private static String getHashHexString(byte[] hashed) {

		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0, len = hashed.length; i < len; i++) {
			strBuffer.append(Integer.toHexString((hashed[i] >> 4) & 0x0f));
			strBuffer.append(Integer.toHexString(hashed[i] & 0x0f));
		}
		return strBuffer.toString();
	}
}
