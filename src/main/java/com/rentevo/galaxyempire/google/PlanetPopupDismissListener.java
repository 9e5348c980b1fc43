/*
 * When a popup is dismissed, closes whichever of the gm, system and warning popups is still
 * showing, clears its reference, and then hides the dim layer.
 */
package com.rentevo.galaxyempire.google;

import android.view.View;
import android.widget.PopupWindow.OnDismissListener;

class PlanetPopupDismissListener implements OnDismissListener {
	final PlanetActivity activity;
	PlanetPopupDismissListener(PlanetActivity parent) {
		activity = parent;
	}
	
	@Override
	public void onDismiss() {
		// A popup that exists but is no longer showing keeps its reference.
		if(activity.gmPopup != null && activity.gmPopup.isShowing()) {
			activity.gmPopup.dismiss();
			activity.gmPopup = null;
		}
		if(activity.systemPopup != null && activity.systemPopup.isShowing()) {
			activity.systemPopup.dismiss();
			activity.systemPopup = null;
		}
		if(activity.warningPopup != null && activity.warningPopup.isShowing()) {
			activity.warningPopup.dismiss();
			activity.warningPopup = null;
		}
        activity.dimLayer.setVisibility(View.GONE);
	}
}
