/*
 * Closes ChatActivity's popup menu at the start of any touch on the popup view, returning false so
 * this listener does not consume the event.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class DismissOnTouchListener implements OnTouchListener {
	final ChatActivity activity;

	DismissOnTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.popupMenu.dismiss();
		}
		return false;
	}
}
