/*
 * Keeps the billed app's package name in one static field, which init resets to null.
 */
package com.zentezo.vending.util;

/**
 * The app the SDK bills for, sent with each order.
 */
public class AppInfo {

	public static String packageName;

	/**
	 * Forgets the app of an earlier manager.
	 */
	public static void init() {
		packageName = null;
	}
}
