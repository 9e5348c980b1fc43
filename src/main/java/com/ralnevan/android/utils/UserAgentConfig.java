/*
 * Always returns the same fixed target string and keeps no state.
 */
package com.ralnevan.android.utils;

/**
 * The SDK type sent to the platform, as in "native-android".
 */
public class UserAgentConfig {
	public String getTarget() {
		return "native";
	}
}
