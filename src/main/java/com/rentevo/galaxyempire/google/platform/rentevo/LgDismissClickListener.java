/*
 * Dismisses activity.dialog, the same dialog LgOrderClickListener closes, without sending any
 * order.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

class LgDismissClickListener implements View.OnClickListener {

	final GvLGMainStoreActivity activity;

	LgDismissClickListener(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
