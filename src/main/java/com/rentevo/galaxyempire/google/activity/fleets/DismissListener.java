/*
 * Dismiss callback for a popup, holding the send activity passed in at construction.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {

	final FleetsSendActivity activity;

	DismissListener(FleetsSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
	}

}
