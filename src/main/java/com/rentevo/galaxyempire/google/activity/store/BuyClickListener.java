/*
 * Click handler that forwards every tap on its view to the owning activity's onBuy method.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
	final DcnBuyDarkMaterialActivity activity;

	BuyClickListener(DcnBuyDarkMaterialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBuy();
	}
}
