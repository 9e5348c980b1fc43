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
	private static String gamePackage;
	private static String appId;
	private static String publicKey;
	private static String signKey;
	private static String versionName;
	private static String addressId;
	private static String eventId;
	private static String callback;
	private static byte marketId;
	private static byte gameId;
	private static byte tablet;
	private static boolean deviceCheck;
	private static boolean testServer;
	private static boolean idcServer;
	private static boolean pushDefault;
	private static Bundle profile;

	public static void setGamePackage(String value) { gamePackage = value; }
	public static void setAppId(String value) { appId = value; }
	public static void setPublicKey(String value) { publicKey = value; }
	public static void setSignKey(String value) { signKey = value; }
	public static void setVersionName(String value) { versionName = value; }
	public static void setAddressId(String value) { addressId = value; }
	public static void setEventId(String value) { eventId = value; }
	public static void setCallback(String value) { callback = value; }
	/** The store the game is sold in: 1 SKT, 2 KT, 3 LG U+, 5 Google Play. */
	public static void setMarketId(byte value) { marketId = value; }
	public static void setGameId(byte value) { gameId = value; }
	public static void setTablet(byte value) { tablet = value; }
	/** Whether the anti-cheat check first refuses devices in airplane mode or roaming. */
	public static void setDeviceCheck(boolean value) { deviceCheck = value; }
	public static void setTestServer(boolean value) { testServer = value; }
	public static void setIdcServer(boolean value) { idcServer = value; }
	/** Push state until the player chooses. */
	public static void setPushDefault(boolean value) { pushDefault = value; }

	public static String getGamePackage() { return gamePackage; }
	public static String getAppId() { return appId; }
	public static String getAppVersion() { return versionName; }
	/** The push event that opened the game, matched against each banner's push response code. */
	public static String getPushResponseCode() { return eventId; }
	public static int getGameId() { return gameId; }
	/** No setting of the game names the company; 0 until one does. */
	public static int getCompanyId() { return 0; }
	public static int getMarketId() { return marketId; }
	public static boolean isDeviceCheckEnabled() { return deviceCheck; }
	public static boolean isTestServer() { return testServer; }
	/** 1 for the IDC servers, 2 for the AWS ones. */
	public static int getServerType() { return idcServer ? 1 : 2; }
	public static boolean isPushDefault() { return pushDefault; }
	/** The game's key on the anti-cheat server. */
	public static String getKey() { return signKey; }

	public static void buildProfile() {
		profile = new Bundle();
		profile.putString("gamePackage", gamePackage);
		profile.putString("appId", appId);
		profile.putString("publicKey", publicKey);
		profile.putString("signKey", signKey);
		profile.putString("versionName", versionName);
		profile.putString("addressId", addressId);
		profile.putString("eventId", eventId);
		profile.putString("callback", callback);
		profile.putByte("marketId", marketId);
		profile.putByte("gameId", gameId);
		profile.putByte("tablet", tablet);
		profile.putBoolean("deviceCheck", deviceCheck);
		profile.putBoolean("testServer", testServer);
		profile.putBoolean("idcServer", idcServer);
		profile.putBoolean("pushDefault", pushDefault);
	}

	public static Bundle getProfileBundle() {
		return profile;
	}

	/**
	 * A launch without a profile (null) keeps the settings already in memory.
	 */
	public static void loadProfile(Bundle bundle) {
		if (bundle == null)
			return;
		profile = bundle;
		gamePackage = bundle.getString("gamePackage");
		appId = bundle.getString("appId");
		publicKey = bundle.getString("publicKey");
		signKey = bundle.getString("signKey");
		versionName = bundle.getString("versionName");
		addressId = bundle.getString("addressId");
		eventId = bundle.getString("eventId");
		callback = bundle.getString("callback");
		marketId = bundle.getByte("marketId");
		gameId = bundle.getByte("gameId");
		tablet = bundle.getByte("tablet");
		deviceCheck = bundle.getBoolean("deviceCheck");
		testServer = bundle.getBoolean("testServer");
		idcServer = bundle.getBoolean("idcServer");
		pushDefault = bundle.getBoolean("pushDefault");
	}

	/**
	 * The player's tick and tap on agree; it goes to the licence server with the request.
	 */
	public static void setAgreed(Context context, boolean agreed) {
		C2dmRegistry.getInstance().getEditor(context, "GvConfig").putBoolean("agreed", agreed).commit();
	}

	static boolean isAgreed(Context context) {
		return C2dmRegistry.getInstance().getPreferences(context, "GvConfig").getBoolean("agreed", false);
	}

	/**
	 * 1 once the licence server accepted the terms on this install, else 0. Agreeing alone does
	 * not set it.
	 */
	public static int getTermsAccepted(Context context) {
		return C2dmRegistry.getInstance().getPreferences(context, "GvConfig").getInt("termsAccepted", 0);
	}

	/**
	 * True once the licence server accepted a startup check on this install.
	 */
	public static boolean isStartupChecked(Context context) {
		return C2dmRegistry.getInstance().getPreferences(context, "GvConfig").getBoolean("startupChecked", false);
	}
}
