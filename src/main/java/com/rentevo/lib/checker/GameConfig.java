/*
 * Every setter writes one key into the static settings Bundle and the getters read it back, so
 * values live only in memory until buildProfile copies them into profile. loadProfile does the
 * reverse on the receiving side: it keeps the given bundle as the profile and a copy of it as
 * settings. The Context methods are separate: they keep the agreement and the server outcomes in
 * preferences, written here and by C2dmRequestTask.
 */
package com.rentevo.lib.checker;

import android.content.Context;
import android.os.Bundle;

import com.rentevo.lib.push.C2dmRegistry;

/**
 * The game's settings for the library. The licensing screen collects them, buildProfile packs them
 * into the profile bundle that travels with the game's launch intent, and GvActivity loads it back.
 * What the servers decided is kept in preferences "GvConfig".
 */
public class GameConfig {
	/**
	 * loadProfile replaces this bundle as a whole; setters always write the current one.
	 */
	private static Bundle settings = new Bundle();
	/**
	 * null until buildProfile or loadProfile runs.
	 */
	private static Bundle profile;

	public static void setGamePackage(String value) { settings.putString("gamePackage", value); }
	public static void setAppId(String value) { settings.putString("appId", value); }
	public static void setPublicKey(String value) { settings.putString("publicKey", value); }
	public static void setSignKey(String value) { settings.putString("signKey", value); }
	public static void setVersionName(String value) { settings.putString("versionName", value); }
	public static void setAddressId(String value) { settings.putString("addressId", value); }
	public static void setEventId(String value) { settings.putString("eventId", value); }
	public static void setCallback(String value) { settings.putString("callback", value); }
	/** The store the game is sold in: 1 SKT, 2 KT, 3 LG U+, 5 Google Play. */
	public static void setMarketId(byte value) { settings.putByte("marketId", value); }
	/**
	 * Stored as a byte, so ids lie in -128..127; getGameId widens the value back to int.
	 */
	public static void setGameId(byte value) { settings.putByte("gameId", value); }
	public static void setTablet(byte value) { settings.putByte("tablet", value); }
	/** Whether the anti-cheat check first refuses devices in airplane mode or roaming. */
	public static void setDeviceCheck(boolean value) { settings.putBoolean("deviceCheck", value); }
	public static void setTestServer(boolean value) { settings.putBoolean("testServer", value); }
	public static void setIdcServer(boolean value) { settings.putBoolean("idcServer", value); }
	/** Push state until the player chooses. */
	public static void setPushDefault(boolean value) { settings.putBoolean("pushDefault", value); }

	/**
	 * An unset string key reads as null.
	 */
	public static String getGamePackage() { return settings.getString("gamePackage"); }
	public static String getAppId() { return settings.getString("appId"); }
	/**
	 * Reads versionName, which setVersionName fills.
	 */
	public static String getAppVersion() { return settings.getString("versionName"); }
	/** The push event that opened the game, matched against each banner's push response code. */
	public static String getPushResponseCode() { return settings.getString("eventId"); }
	/**
	 * An unset byte key reads as 0.
	 */
	public static int getGameId() { return settings.getByte("gameId"); }
	/** No setting of the game names the company; 0 until one does. */
	public static int getCompanyId() { return 0; }
	public static int getMarketId() { return settings.getByte("marketId"); }
	/**
	 * An unset boolean reads false, so the check is off until setDeviceCheck(true).
	 */
	public static boolean isDeviceCheckEnabled() { return settings.getBoolean("deviceCheck"); }
	public static boolean isTestServer() { return settings.getBoolean("testServer"); }
	/** 1 for the IDC servers, 2 for the AWS ones. */
	public static int getServerType() { return settings.getBoolean("idcServer") ? 1 : 2; }
	public static boolean isPushDefault() { return settings.getBoolean("pushDefault"); }
	/** The game's key on the anti-cheat server. */
	public static String getKey() { return settings.getString("signKey"); }

	/**
	 * Takes the settings as they stand into the profile that the game's launch intent carries.
	 */
	public static void buildProfile() {
		// The copy holds the entries as they are now; later setters change settings only.
		profile = new Bundle(settings);
	}

	public static Bundle getProfileBundle() {
		return profile;
	}

	/**
	 * A launch without a profile (null) keeps the settings already in memory.
	 */
	public static void loadProfile(Bundle bundle) {
		if (bundle != null) {
			profile = bundle;
			// Settings get a copy, so setters called after loading leave the received profile
			// unchanged.
			settings = new Bundle(bundle);
		}
	}

	/**
	 * The player's tick and tap on agree; it goes to the licence server with the request.
	 */
	public static void setAgreed(Context context, boolean agreed) {
		// commit writes at once, so a request started next reads the new value.
		C2dmRegistry.getInstance().getEditor(context, "GvConfig").putBoolean("agreed", agreed).commit();
	}

	static boolean isAgreed(Context context) {
		// Package-private for C2dmRequestTask, which sends it as AGREED; false before any choice.
		return C2dmRegistry.getInstance().getPreferences(context, "GvConfig").getBoolean("agreed", false);
	}

	/**
	 * 1 once the licence server accepted the terms on this install, else 0. Agreeing alone does
	 * not set it.
	 */
	public static int getTermsAccepted(Context context) {
		// Stored by C2dmRequestTask after an OK answer to mode 0.
		return C2dmRegistry.getInstance().getPreferences(context, "GvConfig").getInt("termsAccepted", 0);
	}

	/**
	 * True once the licence server accepted a startup check on this install.
	 */
	public static boolean isStartupChecked(Context context) {
		// Written by C2dmRequestTask after an OK answer to mode 2; nothing here resets it.
		return C2dmRegistry.getInstance().getPreferences(context, "GvConfig").getBoolean("startupChecked", false);
	}
}
