/*
 * Closes the activity's popup menu when the back key reaches the menu's content view, then returns
 * false so normal key handling continues.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.view.KeyEvent;
import android.view.View;

class MyAllianceKeyListener implements View.OnKeyListener {

	final MyAllianceActivity activity;

	MyAllianceKeyListener(MyAllianceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.moreMenu.dismiss();
		}
		return false;
	}
}
