package com.zentezo.vending.order;

import app.purchase.OrderRequest;
import app.purchase.SendOrderTask;

/**
 * An order of several items at once: the server answers it whole, without a pay dialog.
 */
public class PurchaseMultiOrderTask implements Runnable {

	private final OrderRequest request;

	public PurchaseMultiOrderTask(OrderRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		SendOrderTask.order(request, null);
	}
}
