package com.ralnevan.android.iab;

/**
 * Stand-in for the dispatcher of Google Market in-app billing (v2) results. No Market result
 * arrives here, so the registered observer is only kept.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}
}
