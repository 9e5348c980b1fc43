/*
 * Never calls the activity directly: each result is posted to the handler as a
 * BillingResultRunnable holding this observer and the orders. A failure passes null orders, so the
 * activity is reached on the handler's thread in both cases.
 */
package com.rentevo.galaxyempire.google.google.billing;

import android.os.Handler;

import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

/**
 * Hands billing results to its activity on the handler's thread.
 */
public class BillingObserver {

	private final Handler handler;
	final GEActivity activity;

	public BillingObserver(Handler handler, GEActivity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	void onPurchaseVerified(ArrayList orders) {
		handler.post(new BillingResultRunnable(this, orders));
	}

	void onPurchaseFailed() {
		handler.post(new BillingResultRunnable(this, null));
	}
}
