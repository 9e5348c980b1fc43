/*
 * Computes a file's MD5 as 32 lowercase hex digits, reading the file in 4 KB chunks.
 */
package com.ralnevan.android.cn.autoupdate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5 {
	/**
	 * Hex MD5 of the file's bytes, or "" when the file cannot be read.
	 */
	static String fileCheckSum(String path) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md5.update(buffer, 0, len);
			}
			in.close();
			// The positive BigInteger drops leading zero bytes, and %032x pads the digits back to
			// 32. A digest starting with byte 0x0f therefore prints as 0f..., not f....
			return String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (IOException e) {
			return "";
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
