/*
 * Touch handler shared by the four hire buttons. While a finger is down, only the touched button
 * stays enabled; lifting or cancelling re-enables all four.
 */
package com.rentevo.galaxyempire.google.activity.officers_hire;

import android.view.MotionEvent;
import android.view.View;

class HireButtonTouchListener implements View.OnTouchListener
{
	final OfficersHireActivity activity;
	
	HireButtonTouchListener(OfficersHireActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.disableHireButtons();
			// disableHireButtons also disables this button, so it is switched back on here,
			// leaving it as the only active one.
			v.setEnabled(true);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.enableHireButtons();
		}

		// Returning false leaves the event unconsumed, so the button's normal press and click
		// handling still runs.
		return false;
	}
}
