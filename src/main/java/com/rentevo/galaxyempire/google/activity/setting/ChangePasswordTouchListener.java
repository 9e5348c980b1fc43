package com.rentevo.galaxyempire.google.activity.setting;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards the touch y to checkTouchPosition. The boolean it returns decides whether the touch is
 * consumed.
 */
class ChangePasswordTouchListener implements View.OnTouchListener {	
	final ChangePasswordActivity activity;
	
	ChangePasswordTouchListener(final ChangePasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return ChangePasswordActivity.checkTouchPosition(activity, event.getY());
	}
}
