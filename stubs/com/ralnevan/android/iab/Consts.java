package com.ralnevan.android.iab;

/**
 * Stand-in for the constants of Google Market in-app billing (v2): the answers to a billing request
 * and the states of a purchase.
 */
public class Consts {
	public enum ResponseCode {
		/**
		 * RESULT_BILLING_UNAVAILABLE has ordinal 2 here; Market's code for it is 3.
		 */
		RESULT_OK, RESULT_USER_CANCELED, RESULT_BILLING_UNAVAILABLE
	}

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}
}
