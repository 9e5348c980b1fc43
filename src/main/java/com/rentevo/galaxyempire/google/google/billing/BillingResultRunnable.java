/*
 * Runs after verification: a success dialog for each credited order, then onBillingComplete on the
 * observer's activity, even when the list is null.
 */
package com.rentevo.galaxyempire.google.google.billing;

import com.rentevo.galaxyempire.google.activity.store.DarkMatterPurchaseHelper;

import java.util.ArrayList;

/**
 * Shows the credited purchases, if any, and lets the store take payments again.
 */
class BillingResultRunnable implements Runnable {

	final BillingObserver observer;
	private final ArrayList orders;

	BillingResultRunnable(BillingObserver observer, ArrayList orders) {
		this.observer = observer;
		this.orders = orders;
	}

	@Override
	public void run() {
		if (orders != null) {
			// The list is raw, so each element is cast; any element that is not a PurchaseOrder
			// throws before onBillingComplete runs.
			for (Object order : orders) {
				DarkMatterPurchaseHelper.showResultDialog(((PurchaseOrder) order).getProductId(), true);
			}
		}
		observer.activity.onBillingComplete();
	}
}
