/*
 * Key listener that closes the send activity's item popup on the back key and returns false, so
 * the key event is not consumed.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.view.KeyEvent;
import android.view.View;

class DialogKeyListener implements View.OnKeyListener {

	final FleetsSendActivity activity;

	DialogKeyListener(FleetsSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.itemPopup.dismiss();
		}

		return false;
	}

}
