/*
 * Delivers a PaymentResponse through PurchaseHelper.notifyResult.
 */
package com.zentezo.vending.response;

import com.zentezo.vending.util.PurchaseHelper;

/**
 * Tells the purchase callback how a payment ended.
 */
public class PaymentResponseTask implements Runnable {

	private final PaymentResponse response;

	public PaymentResponseTask(PaymentResponse response) {
		this.response = response;
	}

	@Override
	public void run() {
		// The request is null, so the callback method is chosen from the code's name alone; a
		// BILL_ code therefore goes to onFailureWithData.
		PurchaseHelper.notifyResult(response.code, response.data, null, response.callback);
	}
}
