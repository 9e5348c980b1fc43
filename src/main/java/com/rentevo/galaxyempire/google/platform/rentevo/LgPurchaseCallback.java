/*
 * Routes the store SDK's two purchase callbacks: a sends a confirmation to the game server, and b
 * only hides the loading view.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import com.rentevo.galaxyempire.google.network.RequestManager;

/**
 * The LG U+ store's answer to a purchase: a paid one is confirmed with the game server under the
 * order onText stored (onLongValue closes it); an unpaid one only takes the loading view down.
 */
class LgPurchaseCallback implements com.feelingk.lguiab.b_2 {

	final GvLGMainStoreActivity activity;

	LgPurchaseCallback(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String itemCode) {
		// The order id comes from activity.orderId, not from the callback, so it must be set
		// before the store calls back.
		RequestManager.getInstance().sendConfirmLgKtOrder(activity.orderId, itemCode, activity);
	}

	@Override
	public void b(String itemCode) {
		activity.loadingView.hide();
	}
}
