/*
 * Hides the soft keyboard, using the result list's window token, whenever the list is touched. It
 * returns false so the touch still reaches the list for scrolling and item taps.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchTouchListener implements View.OnTouchListener {

	final AllianceSearchActivity activity;

	SearchTouchListener(AllianceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.inputMethodManager.hideSoftInputFromWindow(activity.resultListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return false;
	}
}
