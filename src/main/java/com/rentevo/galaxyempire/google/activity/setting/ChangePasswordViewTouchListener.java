package com.rentevo.galaxyempire.google.activity.setting;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards the touch y to checkTouchPosition. The boolean it returns decides whether the touch is
 * consumed.
 */
class ChangePasswordViewTouchListener implements View.OnTouchListener {	
	final ChangePasswordActivity activity;
	
	ChangePasswordViewTouchListener(final ChangePasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return ChangePasswordActivity.checkTouchPosition(activity, event.getY());
	}
}
