/*
 * Relays the store SDK's purchase callbacks to the game server and the store screen.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import com.rentevo.galaxyempire.google.network.RequestManager;

/**
 * The KT store's answer to a purchase: a paid one is confirmed with the game server (onLongValue
 * closes the order); a purchase that ends in an error only takes the loading view down.
 */
class KtPurchaseCallback implements com.kt.olleh.inapp.e_2 {

	final GvKTMainStoreActivity activity;

	KtPurchaseCallback(GvKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(Object payload) {
		// The order id and the product come from the activity's pendingOrderId and productId,
		// which must hold this purchase when the callback fires.
		RequestManager.getInstance().sendConfirmLgKtOrder(activity.pendingOrderId, activity.productId, activity);
	}

	@Override
	public void onResult(String code, String message) {
		// A null or empty code leaves the loading view up.
		if (code != null && code.length() > 0) {
			activity.loadingView.hide();
		}
	}
}
