/*
 * Runs the dispatch activity's validateInputs after every change to the watched text; the before
 * and after callbacks are left empty.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.text.Editable;
import android.text.TextWatcher;

class FleetsDispatchTextWatcher implements TextWatcher {

	final FleetsDispatchActivity dispatchActivity;
	
	FleetsDispatchTextWatcher(final FleetsDispatchActivity i) {
		dispatchActivity = i;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs once per edit, deletions included, so validation follows each keystroke.
		dispatchActivity.validateInputs();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
