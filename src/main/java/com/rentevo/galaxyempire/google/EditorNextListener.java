/*
 * On the keyboard's Done action, moves focus to the locate bar's planet input; every editor action
 * is reported as handled.
 */
package com.rentevo.galaxyempire.google;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EditorNextListener implements OnEditorActionListener { 
	final LocateTopBar bar;
	
	EditorNextListener(LocateTopBar parent) {
		bar = parent;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) { 
			bar.planetInput.requestFocus();
		}
		
		return true;
	}
}
