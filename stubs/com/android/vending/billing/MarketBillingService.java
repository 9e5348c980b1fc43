/*
 * Stand-in for the Google Play (Market) app's in-app billing service, which this machine lacks.
 * Billing is supported, but a purchase answers unpaid (RESPONSE_CODE 1, user cancelled) unless a
 * test has called pay() for that item: then the purchase is notified (IN_APP_NOTIFY), its data is
 * given on GET_PURCHASE_INFORMATION (PURCHASE_STATE_CHANGED, with the request's nonce and an empty
 * signature: nothing here signs), and notified again on each CHECK_BILLING_SUPPORTED until
 * CONFIRM_NOTIFICATIONS. Without a binder from a test (Robolectric's
 * setComponentNameAndServiceForBindServiceForIntent), the game finds no billing service at all.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {

	private static final Set<String> payments = new HashSet<String>();

	private final Context context;
	private final Map<String, JSONObject> notified = new LinkedHashMap<String, JSONObject>();
	private long lastRequestId;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	/** For tests only: the next purchase of this item is paid. */
	public static synchronized void pay(String itemId) {
		payments.add(itemId);
	}

	private static synchronized boolean takePayment(String itemId) {
		return payments.remove(itemId);
	}

	@Override
	public synchronized Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		long requestId = ++lastRequestId;
		try {
			if ("CHECK_BILLING_SUPPORTED".equals(method)) {
				for (String id : notified.keySet()) {
					send(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", id));
				}
			} else if ("REQUEST_PURCHASE".equals(method)) {
				// The response bundle holds no PURCHASE_INTENT, so the result is broadcast at
				// once; Market instead returns a pending intent that the app starts to show its
				// checkout.
				String itemId = request.getString("ITEM_ID");
				boolean paid = takePayment(itemId);
				if (paid) {
					String id = "notify-" + requestId;
					notified.put(id, new JSONObject().put("notificationId", id).put("orderId", "order-" + requestId)
							.put("packageName", request.getString("PACKAGE_NAME")).put("productId", itemId)
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", request.getString("DEVELOPER_PAYLOAD")));
					send(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", id));
				}
				send(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
						.putExtra("response_code", paid ? 0 : 1));
			} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
				JSONArray orders = new JSONArray();
				for (String id : request.getStringArray("NOTIFY_IDS")) {
					if (notified.containsKey(id)) {
						orders.put(notified.get(id));
					}
				}
				String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
				send(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
						.putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", ""));
			} else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
				for (String id : request.getStringArray("NOTIFY_IDS")) {
					notified.remove(id);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Other methods, RESTORE_TRANSACTIONS included, do nothing here but still get
		// RESPONSE_CODE 0; Market answers a restore by broadcasting PURCHASE_STATE_CHANGED with
		// the past purchases.
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		response.putLong("REQUEST_ID", requestId);
		return response;
	}

	private void send(Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
