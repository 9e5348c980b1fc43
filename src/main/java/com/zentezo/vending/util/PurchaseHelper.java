/*
 * Static helpers for the purchase flow. One decides phone or pad from the system screen
 * configuration; the other routes each ResultCode to one method of a PurchaseCallback.
 */
package com.zentezo.vending.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import app.purchase.OrderRequest;
import app.purchase.PurchaseCallback;
import app.purchase.ResultCode;

import com.zentezo.vending.base.CertRequestMessage;

import java.util.HashMap;

public class PurchaseHelper {

	/**
	 * False on a large screen, which counts as a pad.
	 */
	public static Boolean isPhone() {
		// Reads the system resources, not an activity's. SMALL, NORMAL and UNDEFINED sizes count
		// as phone, LARGE and XLARGE as pad.
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Hands a result to the callback method of its kind: query results to onResultWithData,
	 * unsubscribe results to onResult, order and payment results (and every result of an order
	 * request) to onFailureWithData, and the init and certificate results of purchase() to
	 * onFailure.
	 */
	public static void notifyResult(ResultCode code, HashMap data, CertRequestMessage request, PurchaseCallback callback) {
		String kind = code.name();
		// The order of the checks matters: QUERY_ and UNSUB_ prefixes win even for an order
		// request, so a QUERY_ code on an OrderRequest still reaches onResultWithData. A null
		// callback throws NullPointerException.
		if (kind.startsWith("QUERY_")) {
			callback.onResultWithData(code, data);
		} else if (kind.startsWith("UNSUB_")) {
			callback.onResult(code);
		} else if (request instanceof OrderRequest || kind.startsWith("BILL_") || kind.startsWith("AUTH_")) {
			callback.onFailureWithData(code, data);
		} else {
			callback.onFailure(code);
		}
	}
}
