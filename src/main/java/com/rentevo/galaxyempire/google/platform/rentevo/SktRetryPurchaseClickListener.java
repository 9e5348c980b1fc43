/*
 * Click handler that closes the dialog and then starts the purchase again, using the product id,
 * title, payload and bpInfo still held on the activity.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

class SktRetryPurchaseClickListener implements android.view.View.OnClickListener {
	
	final GvSKTMainStoreActivity activity;
	
	SktRetryPurchaseClickListener(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		activity.dialog.dismiss();
		activity.retryPurchase(activity.defaultProductId, activity.itemTitle, activity.developerPayload, activity.bpInfo);
	}

}
