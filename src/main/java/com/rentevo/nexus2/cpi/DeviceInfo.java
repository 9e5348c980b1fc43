/*
 * Static helpers that read device and app properties from Android system services. Most of them
 * turn a missing value, or one shorter than 5 characters, into the placeholder "0" or a fallback.
 * getDeviceId, getAndroidId and getTelephonyDeviceId form a chain: the telephony ID first, then
 * the Android ID, then the telephony ID again, ending at "0", so getDeviceId never returns null.
 * GiftManager.init calls these once and stores the results in GiftState.
 */
package com.rentevo.nexus2.cpi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	

	public static String getAppVersion(Context context) {
		
		String appVersion = "";
		
		try{
			PackageInfo pInfo= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {			
			// If the app cannot find its own package, "1.0.0" is reported as the version.
			appVersion = "1.0.0";
		}
		
		return appVersion;
	}


	/**
	 * @return 전화번호
	 */
	public static String getPhoneNumber(Context context) {
		String number;
		number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		
		int length = (number == null) ? 0 : number.length();
		// Numbers shorter than 5 characters count as absent, as null does.
		if (number == null || length < 5) {
			number = "0";
		}
		
		return number;
	}
	
	/**
	 * @return 모델명
	 */
	public static String getModel() {
		String model = Build.MODEL;
		
		// Model names longer than 20 characters are cut to their first 20.
		if (model.length() > 20) {
			model = model.substring(0, 20);
		}
		
		return model;
	}
	
	
	/**
	 * @return MAC Address
	 */
	public static String getMacAddress(Context context) {
		String macAddress;
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();		
		
		macAddress = info.getMacAddress();
				
		// The same rule as the phone number applies: null, or shorter than 5 characters, becomes
		// "0".
		if (macAddress == null || macAddress.length() < 5) {
			macAddress = "0";
		}
		
		return macAddress;
	}	

	public static String getDeviceId(Context context) {
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Falls back to getAndroidId, which can itself fall back to the telephony ID and finally
		// to "0".
		if ((deviceId == null) || (deviceId.length() < 5)) {
			deviceId = getAndroidId(context);
		}
		
		return deviceId;
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if ((androidId == null) || (androidId.length() < 5)) {
			androidId = getTelephonyDeviceId(context);
		} else if (androidId.equals("9774d56d682e549c")) {
			androidId = getTelephonyDeviceId(context);
		}
		return androidId;
	}

	private static String getTelephonyDeviceId(Context context) {
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if ((deviceId == null) || (deviceId.length() < 5)) {
			deviceId = "0";
		}
		return deviceId;
	}
	
	public static String getOsVersion() {
		// For example, API level 19 gives "AD OS_19".
		return "AD OS_" + Build.VERSION.SDK_INT;
	}

	public static String getLocale() {
		String locale = Locale.getDefault().toString();
				
		if (locale == null) {
			locale = "0";
		}		
		
		return locale;
	}
	
	public static String getCarrierCode(Context context) {
		String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		if (networkOperator == null) {
			networkOperator = "0";
		} else {
			// for MCC 450, keep the MCC and the last two digits
			int length = networkOperator.length();
			// For example, "450008" becomes "450" + "08" = "45008". Other MCCs, and strings of 4
			// characters or fewer, are returned unchanged.
			if (length > 4) {
				String cc = networkOperator.substring(0, 3);
				String nc = networkOperator.substring(length - 2, length);
				if (cc.equals("450")) {
					networkOperator = cc + nc;
				}
			}
		}
		
		return networkOperator;
	}
	
	public static String getTimeZone(Context context) {
		Configuration cfg = new Configuration();
		Settings.System.getConfiguration(context.getContentResolver(), cfg);
		Calendar cal = Calendar.getInstance();
		String result = null;
		if (cal != null) {
			// Gives the short, non-daylight display name of the default time zone, in the default
			// locale.
			result = cal.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
		}
		if (result == null) {
			result = "0";
		}
		return result;
	}
}
