package com.ralnevan.android.iab;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralnevan.android.iab.Consts.ResponseCode;

/**
 * Stand-in for the Google Market in-app billing (v2) service, which is not on this machine: billing
 * is never supported, no purchase request is sent, and nothing is bought.
 */
public class BillingService extends Service {

	public class BillingRequest {
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;

		public RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public class RestoreTransactions extends BillingRequest {
	}

	public void setContext(Context context) {
		attachBaseContext(context);
	}

	/** There is no Market to ask, so the check cannot start. */
	public boolean checkBillingSupported() {
		return false;
	}

	/** There is no Market to buy from, so the request is not sent. */
	public boolean requestPurchase(String productId, String developerPayload) {
		return false;
	}

	public void unbind() {
	}

	/** No request is ever sent, so none is found. */
	protected BillingRequest getSentRequest(long requestId) {
		return null;
	}

	protected void checkResponseCode(long requestId, ResponseCode responseCode) {
	}

	/** No Market message can arrive, so the service has nothing to do. */
	@Override
	public void onStart(Intent intent, int startId) {
		stopSelf(startId);
	}

	protected void purchaseStateChanged(int startId, String signedData, String signature) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
