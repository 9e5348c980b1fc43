package com.ccit.wlan.a;

import android.content.Context;

import org.apache.http.HttpHost;

/**
 * Stand-in for the CCIT security library (com.ccit.wlan) that the MM billing SDK uses on a phone:
 * it holds the SDK keys and the device's billing certificate, and applies for that certificate at
 * the carrier's certificate server. No such server can be reached from here, so the library
 * starts with a configuration but holds no keys and no certificate, and every application fails
 * as a certificate network failure (6).
 */
public class f {

	private static String config;

	/**
	 * Starts the library: 3 (configuration error) without a configuration, else 0.
	 */
	public static int a(Context context, String certConfig) {
		if (certConfig == null || certConfig.length() == 0) {
			return 3;
		}
		config = certConfig;
		return 0;
	}

	/**
	 * The SDK app id, issued with a certificate.
	 */
	public static String a() {
		return null;
	}

	/**
	 * The SDK app key, issued with a certificate.
	 */
	public static String b() {
		return null;
	}

	/**
	 * 0 when a certificate is held.
	 */
	public static int c() {
		return 1;
	}

	/**
	 * An application for a certificate at the configured server.
	 */
	public static Application a(String appId, HttpHost proxy) {
		return new Application();
	}

	public static class Application {

		/**
		 * 0 when the certificate was issued; 6 when the certificate server could not be reached.
		 */
		public int b() {
			return 6;
		}
	}
}
