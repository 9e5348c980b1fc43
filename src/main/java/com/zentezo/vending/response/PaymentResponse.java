/*
 * Immutable carrier for one payment result. PaySendTask builds it and PaymentResponseTask delivers
 * it.
 */
package com.zentezo.vending.response;

import app.purchase.PurchaseCallback;
import app.purchase.ResultCode;

import java.util.HashMap;

/**
 * The pay server's answer to a payment: its result, the order id under "OrderId", and who is told.
 */
public class PaymentResponse {

	/**
	 * Package-private so that PaymentResponseTask, in the same package, reads them directly.
	 */
	final ResultCode code;
	final HashMap data;
	final PurchaseCallback callback;

	public PaymentResponse(ResultCode code, HashMap data, PurchaseCallback callback) {
		this.code = code;
		this.data = data;
		this.callback = callback;
	}
}
