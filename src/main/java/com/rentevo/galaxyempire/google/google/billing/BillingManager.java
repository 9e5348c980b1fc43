/*
 * Keeps one static observer list shared by the whole process. Registering the same observer twice
 * leaves a single entry. Each broadcast walks a copy of the list, so an observer can unregister
 * itself inside its callback without breaking the loop.
 */
package com.rentevo.galaxyempire.google.google.billing;

import java.util.ArrayList;

/**
 * The observers of billing results. Activities register theirs while they are in the foreground.
 */
public class BillingManager {

	private static final ArrayList<BillingObserver> observers = new ArrayList<BillingObserver>();

	public static void register(BillingObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void unregister(BillingObserver observer) {
		// Removing an observer that is not registered does nothing.
		observers.remove(observer);
	}

	static void purchaseVerified(ArrayList orders) {
		for (BillingObserver observer : new ArrayList<BillingObserver>(observers)) {
			observer.onPurchaseVerified(orders);
		}
	}

	static void purchaseFailed() {
		for (BillingObserver observer : new ArrayList<BillingObserver>(observers)) {
			observer.onPurchaseFailed();
		}
	}
}
