/*
 * attach sets up the receiver and the binding, and release tears them down. queryItems must
 * succeed before purchase sends anything, and a query made before the service connects runs again
 * from onServiceConnected. Each PURCHASE_STATE_CHANGED gets the next verification id, and its
 * notification ids wait in verifying until onList confirms them. A failure at any step ends in
 * BillingManager.purchaseFailed and leaves the Market notification unconfirmed.
 */
package com.rentevo.galaxyempire.google.google.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.rentevo.galaxyempire.google.callback.ListEventListener;
import com.rentevo.galaxyempire.google.callback.TripleListener;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's side of Google Play in-app billing (v2). It binds the Market's billing service and
 * sends it the requests; the Market answers with broadcasts. Each notified purchase goes through
 * the game server: a nonce first (sendAcceptTrade), then the signed purchase data, which the server
 * verifies and credits (sendCompleteQuest), then the Market's notification is confirmed.
 * BillingManager tells the observers of the foreground activity how it went.
 */
public class BillingService extends BroadcastReceiver implements ServiceConnection, TripleListener, ListEventListener {

	/**
	 * There is one shared instance; release nulls it, so the next getInstance builds a new one
	 * that is not attached.
	 */
	private static BillingService instance;

	private Context context;
	private IMarketBillingService market;
	private String itemType;
	/**
	 * Set only by a CHECK_BILLING_SUPPORTED that answered 0; purchase refuses to send while this
	 * is false.
	 */
	private boolean supported = false;
	/**
	 * Holds what bindService returned; release unbinds only in that case, because unbinding a
	 * connection that never bound throws.
	 */
	private boolean bound = false;
	/**
	 * This is the last verification id handed out. It is pre-incremented, so the first id is 1 and
	 * the second is 2.
	 */
	private int lastVerification = 0;
	/** Notification ids of the purchase data sent for verification, by verification id. */
	private final HashMap<Integer, String[]> verifying = new HashMap<Integer, String[]>();

	public static BillingService getInstance() {
		if (instance == null) {
			instance = new BillingService();
		}
		return instance;
	}

	public static void release() {
		if (instance != null && instance.context != null) {
			instance.context.unregisterReceiver(instance);
			if (instance.bound) {
				instance.context.unbindService(instance);
			}
		}
		instance = null;
	}

	public void attach(Activity activity) {
		// The application context is kept, so the receiver and the binding belong to the app, not
		// to the activity passed in.
		context = activity.getApplicationContext();
		IntentFilter filter = new IntentFilter("com.android.vending.billing.RESPONSE_CODE");
		filter.addAction("com.android.vending.billing.IN_APP_NOTIFY");
		filter.addAction("com.android.vending.billing.PURCHASE_STATE_CHANGED");
		context.registerReceiver(this, filter);
		bound = context.bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND")
				.setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Asks whether items of this type can be bought; the Market also notifies again the purchases
	 * whose notifications are not yet confirmed. Sent once the service is bound.
	 */
	public void queryItems(String type) {
		// Stored first so that, if the service is not connected yet, onServiceConnected can run
		// the query later.
		itemType = type;
		if (market != null) {
			// A failed send returns an empty Bundle, so RESPONSE_CODE reads as the -1 default and
			// supported stays false.
			supported = send(request("CHECK_BILLING_SUPPORTED")).getInt("RESPONSE_CODE", -1) == 0;
		}
	}

	/**
	 * False when there is no billing to buy through or the Market refuses the request; the result
	 * of the purchase itself comes later to the observers.
	 */
	public boolean purchase(String sku, String type, String developerPayload) {
		if (market == null || !supported) {
			return false;
		}
		Bundle request = request("REQUEST_PURCHASE");
		// This ITEM_TYPE replaces the one request() put in, so the Market sees the caller's type.
		request.putString("ITEM_ID", sku);
		request.putString("ITEM_TYPE", type);
		if (developerPayload != null) {
			request.putString("DEVELOPER_PAYLOAD", developerPayload);
		}
		Bundle response = send(request);
		if (response.getInt("RESPONSE_CODE", -1) != 0) {
			return false;
		}
		PendingIntent checkout = response.getParcelable("PURCHASE_INTENT");
		// A response without PURCHASE_INTENT still returns true, but no checkout screen opens.
		if (checkout != null) {
			try {
				GameHelper.activity.startIntentSender(checkout.getIntentSender(), new Intent(), 0, 0, 0);
			} catch (Exception e) {
				Log.e("Google Billing", "checkout failed: ", e);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A query asked for before the connection came up runs here; it also runs again after a
		// reconnect.
		market = IMarketBillingService.Stub.asInterface(service);
		if (itemType != null) {
			queryItems(itemType);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// supported goes back to false, so purchase returns false until a new connection queries
		// again.
		market = null;
		supported = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// Only a non-zero code matters here; a zero code is ignored, because the outcome of
			// the purchase arrives through IN_APP_NOTIFY.
			if (intent.getIntExtra("response_code", -1) != 0) {
				BillingManager.purchaseFailed();
			}
		} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			RequestManager.getInstance().sendAcceptTrade(0, intent.getStringExtra("notification_id"), this);
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent.getStringExtra("inapp_signed_data");
			try {
				JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
				// There is one notification id per order, in the order of the orders array. Data
				// that does not parse, or an order without an id, ends in purchaseFailed below.
				String[] notifyIds = new String[orders.length()];
				for (int i = 0; i < notifyIds.length; i++) {
					notifyIds[i] = orders.getJSONObject(i).getString("notificationId");
				}
				// Example: the first broadcast with two orders stores 1 mapped to both of their
				// ids, and onList with verification 1 later confirms both together.
				verifying.put(++lastVerification, notifyIds);
				RequestManager.getInstance().sendCompleteQuest(lastVerification, signedData,
						intent.getStringExtra("inapp_signature"), this);
			} catch (Exception e) {
				Log.e("Google Billing", "unreadable purchase data: ", e);
				BillingManager.purchaseFailed();
			}
		}
	}

	/** The server's nonce for a notified purchase: its data is asked for with it. */
	@Override
	public void onTriple(int source, String notificationId, long nonce) {
		// Asks for the data of one notification; the answer arrives as a PURCHASE_STATE_CHANGED
		// broadcast, not in the returned Bundle.
		Bundle request = request("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", new String[] { notificationId });
		send(request);
	}

	/** No nonce: the purchase stays notified, and the Market notifies it again later. */
	@Override
	public void onFinish() {
		BillingManager.purchaseFailed();
	}

	/** The server verified and credited the purchases: the Market need not notify them again. */
	@Override
	public void onList(int verification, ArrayList orders) {
		Bundle request = request("CONFIRM_NOTIFICATIONS");
		// remove both fetches and forgets the ids, so each verification confirms only once. The
		// verification id must be the one sendCompleteQuest was given.
		request.putStringArray("NOTIFY_IDS", verifying.remove(verification));
		send(request);
		BillingManager.purchaseVerified(orders);
	}

	/** The server did not verify the purchase data: its notifications stay unconfirmed. */
	@Override
	public void onEnd() {
		BillingManager.purchaseFailed();
	}

	private Bundle request(String method) {
		// Every request carries API_VERSION 2, the package name and the current itemType, which is
		// null until queryItems runs.
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 2);
		request.putString("PACKAGE_NAME", context.getPackageName());
		request.putString("ITEM_TYPE", itemType);
		return request;
	}

	private Bundle send(Bundle request) {
		try {
			// Any exception, including one from a null market, comes back as an empty Bundle, so
			// callers find no RESPONSE_CODE.
			return market.sendBillingRequest(request);
		} catch (Exception e) {
			Log.e("Google Billing", "billing request failed: ", e);
			return new Bundle();
		}
	}
}
