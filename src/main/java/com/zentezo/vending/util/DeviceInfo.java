/*
 * Static device lookups: the IMEI read through TelephonyManager, and the result code used when it
 * is missing.
 */
package com.zentezo.vending.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.purchase.ResultCode;

public class DeviceInfo {

	/**
	 * The answer to a payment that has no device id to send.
	 */
	public static ResultCode deviceIdError = ResultCode.CERT_IMEI_ERR;

	/**
	 * The IMEI, or null when there is none or the app may not read it.
	 */
	public static String getDeviceId(Context context) {
		try {
			// Without READ_PHONE_STATE this throws SecurityException, which becomes null here. The
			// tests grant the permission and set an IMEI.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
