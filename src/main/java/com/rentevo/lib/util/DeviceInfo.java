/*
 * A static toolbox whose only state is the log switch: each method asks an Android service,
 * setting or preference file through the given Context and returns a value ready to send, with
 * null turned into an empty string where telephony gives none.
 */
package com.rentevo.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

/**
 * The library's log and what it needs to know about the device.
 */
public class DeviceInfo {
	private static boolean logEnabled;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void log(String message) {
		// Off by default, so nothing is logged until setLogEnabled(true).
		if (logEnabled)
			Log.d("RentevoLib", message);
	}

	/**
	 * A dialog whose only button closes the screen it belongs to.
	 */
	public static Dialog createDialog(final Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The cast needs an Activity context; any other Context fails when OK is
					// tapped.
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				}).create();
	}

	public static String getLocale() {
		// Language and country joined by an underscore, for example "ko_KR".
		return Locale.getDefault().toString();
	}

	public static String getLanguage(Context context) {
		// Only the language part of the context's configuration, for example "ko".
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * "0" when the device cannot run the game: airplane mode on, or roaming.
	 */
	public static String getDeviceState(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// Any nonzero setting counts as on.
		boolean airplane = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		// Without an active network, only airplane mode can give "0". Example: roaming on mobile
		// data gives "0", and home Wi-Fi gives "1".
		return airplane || (info != null && info.isRoaming()) ? "0" : "1";
	}

	/**
	 * The ConnectivityManager type of the connected network, or -1 without one.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// A network that exists but is not connected also gives -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isTablet() {
		// Reads the system configuration instead of an app Context; large and xlarge screens count
		// as tablets.
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Every install goes through the terms and licence screen.
	 */
	public static boolean requiresTerms(Context context) {
		return true;
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a Context that is not an activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * A random id made once per install.
	 */
	public static String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("GvDevice", Context.MODE_PRIVATE);
		// Created and committed on the first call, and returned unchanged afterwards until the
		// app's data is cleared.
		if (!prefs.contains("uuid"))
			prefs.edit().putString("uuid", UUID.randomUUID().toString()).commit();
		return prefs.getString("uuid", null);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneNumber(Context context) {
		String number = getTelephony(context).getLine1Number();
		return number == null ? "" : number;
	}

	/**
	 * The IMEI, or the Android id where the phone gives none.
	 */
	public static String getUdid(Context context) {
		String id = getTelephony(context).getDeviceId();
		// Falls back to ANDROID_ID when telephony gives null; when both are null the result is "".
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * MCC followed by MNC, or "" without a network.
	 */
	public static String getNetworkOperator(Context context) {
		String operator = getTelephony(context).getNetworkOperator();
		return operator == null ? "" : operator;
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
