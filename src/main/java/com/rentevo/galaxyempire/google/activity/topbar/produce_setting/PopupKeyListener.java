/*
 * Closes the activity's slider popup when the back key reaches the slider view.
 */
package com.rentevo.galaxyempire.google.activity.topbar.produce_setting;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final ProduceSettingActivity activity;
	PopupKeyListener(ProduceSettingActivity arg){
		activity = arg;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.popupWindow.dismiss();
		}
		// Returning false leaves the key event unconsumed, so other handlers still receive it.
		return false;
	}
}
