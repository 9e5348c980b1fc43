/*
 * Click handler that finishes the owning purchase activity when its view is tapped.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final DcnBuyDarkMaterialActivity activity;

	CloseClickListener(DcnBuyDarkMaterialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
