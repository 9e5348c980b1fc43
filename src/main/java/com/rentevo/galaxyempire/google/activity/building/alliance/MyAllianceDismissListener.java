/*
 * When the popup menu closes by any means, clears the selected state that myAllianceOnClick set on
 * the More button.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.widget.PopupWindow;

class MyAllianceDismissListener implements PopupWindow.OnDismissListener {

	final MyAllianceActivity activity;

	MyAllianceDismissListener(MyAllianceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.moreButton.setSelected(false);
	}

}
