/*
 * Static helpers for string checks, a nickname toast, token persistence and device or network
 * identity strings. saveToken and loadToken share one file on external storage, whose path is the
 * storage root plus GlobalVAR.TOKEN_PATH plus GlobalVAR.TOKEN_FILE. Both methods are static
 * synchronized on this class, so a write and a read in one process never interleave. loadToken
 * joins the file into one string and passes it to TokenTriple.parse, so it relies on parse
 * accepting what saveToken wrote with toString. buildDeviceSignature and md5Prefix delegate
 * encoding and hashing to the Encrypt singleton.
 */
package com.sydelix.account.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydelix.account.auth.TokenTriple;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.Encrypt;
import com.ralnevan.android.utils.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;

public final class Utility {
	private static final String TAG = "Utility";

	/**
	 * Null becomes the empty string; otherwise outer whitespace is removed, e.g. " ab " gives
	 * "ab".
	 */
	public static String trimOrEmpty(String str) {
		if (str == null) {
			return "";
		}
		return str.trim();
	}

	/**
	 * True for null, empty or whitespace-only input such as "  ".
	 */
	public static boolean isBlank(String str) {
		return str == null || "".equals(str.trim());
	}

	/**
	 * Fills the mbga_toast layout with the nickname and shows it as a long toast near the bottom.
	 * The prompt view is hidden only when hideModifyPrompt is true; otherwise it keeps the
	 * visibility the layout gives it.
	 */
	public static void showToast(Activity activity, final String nickname,
			boolean hideModifyPrompt) {

		RalnevanResource resource = RalnevanResource.getInstance();

		LayoutInflater inflater = activity.getLayoutInflater();
		// Layout and view ids are resolved by name through RalnevanResource.
		View layout = inflater.inflate(resource.layout.get("mbga_toast"),
				(ViewGroup) activity.findViewById(resource.id
						.get("toast_layout_root")));

		TextView usernameModifyPrompt = (TextView) layout
				.findViewById(resource.id.get("toast_modify_prompt"));

		TextView usernameTextView = (TextView) layout.findViewById(resource.id
				.get("toast_username"));
		usernameTextView.setText(nickname);

		if (hideModifyPrompt)
			usernameModifyPrompt.setVisibility(View.GONE);
		
		Toast toast = new Toast(activity.getApplicationContext());
		// Bottom-centre gravity with a y offset of 50, which lifts the toast 50 pixels above the
		// bottom edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}

	/**
	 * Replaces the file's content with trip.toString(), because FileOutputStream is opened without
	 * append. A null or blank token or user id returns early, so an incomplete triple never
	 * overwrites a stored one. When external storage is not mounted nothing is written, and I/O
	 * errors are only printed.
	 */
	public static synchronized void saveToken(TokenTriple trip) {

		MLog.d(TAG, "wdp-- *****write Token");
		if (trip.getToken() == null || "".equals(trip.getToken().trim())
				|| trip.getUserId() == null || "".equals(trip.getUserId().trim())) {
			return;
		}

		try {
			File tnfobj = null;
			File dir = null;

			String tnfstr = "";
			tnfstr = Environment.getExternalStorageDirectory() + GlobalVAR.TOKEN_PATH;

			String stat = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(stat)) {
				dir = new File(tnfstr);
				// The file path is plain string concatenation of the directory path and
				// TOKEN_FILE, with no separator added here.
				tnfobj = new File(tnfstr + GlobalVAR.TOKEN_FILE);

				// If mkdirs fails, the failure shows up later as an exception from
				// FileOutputStream, which the catch below prints.
				if (!dir.exists()) {
					dir.mkdirs();
				}

				if (!tnfobj.exists()) {
					tnfobj.createNewFile();
				}

				OutputStreamWriter outWrite = new OutputStreamWriter(
						new FileOutputStream(tnfobj));
				outWrite.write(trip.toString());
				outWrite.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns null when the file is missing or reading throws. When storage is not mounted, or the
	 * file is blank, it returns an empty, unparsed TokenTriple instead, so callers must handle
	 * both null and a triple with no token.
	 */
	public static synchronized TokenTriple loadToken() {

		TokenTriple result = null;
		StringBuffer output = new StringBuffer();

		try {
			InputStreamReader input = null;
			String tnfstr = Environment.getExternalStorageDirectory()
					+ GlobalVAR.TOKEN_PATH;
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File inf = new File(tnfstr + GlobalVAR.TOKEN_FILE);
				if (!inf.exists()) {
					return null;
				}
				input = new InputStreamReader(new FileInputStream(inf));
				BufferedReader breader = new BufferedReader(input);
				String lineTxt = null;

				try {
					// readLine drops line terminators, so the lines "a" and "b" become "ab".
					while ((lineTxt = breader.readLine()) != null) {
						output.append(lineTxt);
					}
				} finally {
					// Closing the reader also closes the FileInputStream, and the finally runs
					// even if readLine throws.
					input.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		result = new TokenTriple();
		if (null != output && !"".equals(output.toString().trim())) {
			result.parse(output.toString().trim());
		}

		MLog.d(TAG, "wdp-- *****Read Token");
		return result;
	}

	/**
	 * Gives the empty string when there is no file, a read error, or a null token.
	 */
	public static String loadTokenString() {

		TokenTriple trip = loadToken();

		if(trip!= null && trip.getToken() != null)
			return trip.getToken();
		else{
			return "";
		}
	}

	public static String getImei(Context context) {
		String realImei = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// A null device id is mapped to the empty string.
		return (realImei == null) ? "" : realImei;
	}

	public static String getImsi(Context context) {
		String realImsi = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();

		return (realImsi == null) ? "" : realImsi;
	}

	/**
	 * Reads the ro.serialno property by reflection on android.os.SystemProperties. The result is
	 * "unknown" when the property is unset, and the empty string when any reflective step throws.
	 */
	public static String getSerialNumber(Context context) {

		String sn = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			sn = (String) get.invoke(c, "ro.serialno", "unknown");
		} catch (Exception ignored) {
		}
		return sn;
	}

	/**
	 * Any exception from the settings lookup yields the empty string; a null from getString is
	 * returned as is.
	 */
	public static String getAndroidId(Context context) {
		String aid = "";
		try {
			aid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception ignored) {
		}
		return aid;
	}

	public static String getMacAddress(Context context) {
		String ma = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
				.getMacAddress();
		if (ma != null) {
			// Colons are removed, e.g. 00:11:22:aa:bb:cc becomes 001122aabbcc; null maps to the
			// empty string.
			ma = ma.replace(":", "");
		}

		return (ma == null ? "" : ma);
	}
	
	/**
	 * Checks Wi-Fi first and returns "WIFI" if it is connected or connecting. Otherwise it applies
	 * the same test to the mobile network for "Mobile", and falls back to "Unknown". A device with
	 * both networks active reports "WIFI".
	 */
	public static String getNetworkType(Context context)
	{      
		String netType = "Unknown";

		ConnectivityManager connectService=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectService != null)
		{
			NetworkInfo info;
			info = connectService.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {

				NetworkInfo.State wifiState = info.getState();
				if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
					netType = "WIFI";
					return netType;
				}
			}

			info = connectService.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {

				NetworkInfo.State mobileState = info.getState();
				if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {

					netType = "Mobile";
				}
			}
		}

		return netType;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getOsName() {
		return "Android";
	}
	
	/**
	 * Always returns the constant 16, whatever the device.
	 */
	public static int getSdkVersion() {
		return 16;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getOperatorName(Context context) {
		String operatorString = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();
		// An empty operator name is reported as "unknown".
		if (operatorString.length() == 0) {
			operatorString = "unknown";
		}
		return operatorString;
	}

	/**
	 * Builds "imsi=<imsi>&imei=<imei>" from trimmed or empty values and passes it to
	 * encryptBase64. Every '=' in the result, such as trailing padding, then becomes ';', e.g.
	 * "==" becomes ";;".
	 */
	public static String buildDeviceSignature(String imsi, String imei) {
		StringBuilder sb = new StringBuilder();
		sb.append("imsi=").append(trimOrEmpty(imsi));
		sb.append("&imei=").append(trimOrEmpty(imei));
		String ret = Utility.base64Encode(sb.toString());
		return ret.replace('=', ';');
	}

	public static String md5Prefix(String source) {
		Encrypt enc = Encrypt.getInstance();
		String ret = enc.encryptMD5(source);
		// Keeps the first 16 characters of the MD5 string; a null or shorter result gives the
		// empty string.
		if (ret != null && ret.length() >= 16) {
			return ret.substring(0, 16);
		} else {
			return "";
		}
	}

	public static String base64Encode(String source) {
		Encrypt enc = Encrypt.getInstance();
		return enc.encryptBase64(source);
	}
}
