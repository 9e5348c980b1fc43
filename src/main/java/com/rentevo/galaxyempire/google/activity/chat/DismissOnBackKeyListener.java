/*
 * Closes ChatActivity's popup menu when the back key reaches the popup view, returning false so
 * the event is not consumed here.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class DismissOnBackKeyListener implements OnKeyListener {
	final ChatActivity activity;

	DismissOnBackKeyListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.popupMenu.dismiss();
		}
		return false;
	}
}
