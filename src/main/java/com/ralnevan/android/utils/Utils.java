/*
 * Collects static helpers. They compute SHA-1 hex digests with one shared MessageDigest, trim
 * strings while treating null as empty, and read device and subscriber IDs from TelephonyManager.
 * They also send SMS through the messaging app or directly through SmsManager, chosen by the URI
 * scheme. The score hash mixes user, app and consumer-secret values taken from Platform and
 * LoginController. Both hashing methods are static synchronized, so they lock on the class and
 * never interleave on the shared hasher.
 */
package com.ralnevan.android.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.lang.SDKException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("deprecation")
public final class Utils {
	private final static String TAG = "Utils";
	static final String HASH_STR_DELIM = ":";
	static final int PRODUCTION = 0;
	static final int DEVELOPMENT = 1;
	static final int ENV = DEVELOPMENT;

	/**
	 * Created once in the static block; if SHA-1 is unavailable it stays null, and both hashing
	 * methods then throw NullPointerException at reset.
	 */
	private static MessageDigest hasher;
	static {
		try {
			hasher = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			MLog.e(TAG, "MessageDigest error.", e);
		}
	}


	/* Returns the sha-1 hex string of the given string */
	static synchronized String getHashString(String hashStr) {
		hasher.reset();
		hasher.update(hashStr.getBytes());
		byte[] hashed = hasher.digest();
		String hex = String.format("%040x", new BigInteger(1, hashed));
		MLog.d(TAG, "sha-1 format  :" + hex);
		return hex;
	}

	/* Returns the trimmed string, or an empty string for null */
	public static String toParamStr(final String p_str) {
		return (p_str == null) ? "" : p_str.trim();
	}

	/* Returns the device's IMEI number */
	public static String getIMEI(Context mAppContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mAppContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission. A null ID is replaced by a fixed literal, so
		// callers always receive a non-null string.
		String imei_str = telephonyManager.getDeviceId();
		if (imei_str == null) {
			imei_str = new String("DEAD-BEEF");
		}
		return imei_str;
	}
	
	/*Return IMSI for carrier info*/
	public static String getIMSI(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		
		if(imsi == null) {
			imsi = new String("DEAD-BEEF");
		}
		
		return imsi;
	}
	
	/* Trigger a send a SMS to someone*/
	public static void triggerSendSMS(String uri, Context ctx) {
		String recipient = "";
		String msg = "";
		// qindex > 0 requires text before the ?, so "sms:123?hi%20there" gives uri "sms:123" and
		// msg "hi there". If decoding fails, the message stays empty but the query is still cut
		// off.
		int qindex = uri.indexOf("?");
		if (qindex > 0) {
			String url = uri.substring(0, qindex) ;
			String params = uri.substring(qindex+1, uri.length());
			try {
				msg = URLDecoder.decode(params, "UTF-8");
				uri = url;
			} 
			catch(UnsupportedEncodingException e) {
				uri = url;
			}
		}
		
		// Only a scheme:recipient form with exactly one colon sets the recipient, and any scheme
		// other than sms or smsd does nothing.
		String schemeSpecific[] = uri.split(":");
		if (schemeSpecific.length == 2) {
			recipient = schemeSpecific[1];
		}
		if ("sms".equals(schemeSpecific[0])) {
			sendSMSByIntent(ctx, recipient, msg);
		} else if ("smsd".equals(schemeSpecific[0])) {
			sendSMS(ctx, recipient, msg);
		}
	}

	/* Trigger native sms app */
	public static void sendSMSByIntent(Context mAppContext, String recipient, String msg) {
		Uri uri = Uri.parse("sms:" + recipient);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", msg);
		mAppContext.startActivity(it);
	}

	/* Trigger sms wo/ native app */
	public static void sendSMS(Context mAppContext, String recipient, String msg) {
		// The PendingIntents broadcast actions with these names, so a receiver registered for
		// SMS_SENT or SMS_DELIVERED learns the outcome.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		PendingIntent sentPI = PendingIntent.getBroadcast(mAppContext, 0,
			new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(mAppContext, 0,
			new Intent(DELIVERED), 0);
		SmsManager sm = SmsManager.getDefault();
		try {
			// The IllegalArgumentException that SmsManager throws for an empty recipient or
			// message is swallowed, so nothing is sent.
			sm.sendTextMessage(recipient, null, msg, sentPI, deliveredPI);
		} catch (IllegalArgumentException iae) {
		}
	}

	/**
	 * Hash the userId + appId + consumerSecret + the given string
	 * 
	 * @param userStr
	 *            string appended to the hashed data
	 * @return sha-1 hex string, or null on an SDK error
	 */
	public static synchronized String getScoreHashString(String userStr) {
		
		String appId = Platform.getInstance().getAppId();
		String hex = null;
		try {
			String consumerSecret = LoginController.getInstance()
					.getCredentials().getConsumerSecret();
			// The pre-hash layout is userId:appId:consumerSecret:userStr, so user 7, app 42,
			// secret s and score 100 give "7:42:s:100", whose digest is 40 hex digits.
			String preHashString = Platform.getInstance().getUserId()
					+ HASH_STR_DELIM + appId + HASH_STR_DELIM + consumerSecret
					+ HASH_STR_DELIM + userStr;

			MLog.d(TAG, "getScoreHashString userStr:" + userStr);

			hasher.reset();
			hasher.update(preHashString.getBytes());
			byte[] hashed = hasher.digest();
			hex = String.format("%040x", new BigInteger(1, hashed));
			MLog.d(TAG, "sha-1 format  :" + hex);
		} catch (SDKException e) {
			e.printStackTrace();
		}

		return hex;
	}
}
