/*
 * Turns the confirmation in the price dialog into a server order request, with the activity as the
 * listener for the reply.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * The price dialog's positive button: asks the server for an order of the chosen item. The
 * purchase starts in onText once the order exists.
 */
class LgOrderClickListener implements View.OnClickListener {

	final GvLGMainStoreActivity activity;

	LgOrderClickListener(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// The loading view goes up before the request and stays up until a later callback hides
		// it; each click sends a new generateUuid value.
		activity.loadingView.show();
		RequestManager.getInstance().sendCreateLgKtOrder(GameHelper.generateUuid(), activity.selectedItemCode, activity);
	}
}
