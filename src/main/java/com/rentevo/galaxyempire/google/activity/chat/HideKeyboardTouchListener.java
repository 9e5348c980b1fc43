/*
 * Hides ChatActivity's soft keyboard whenever the chat list is touched, returning false so the
 * list still scrolls and handles clicks.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class HideKeyboardTouchListener implements OnTouchListener {
	final ChatActivity activity;

	HideKeyboardTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		
		return false;
	}
}
