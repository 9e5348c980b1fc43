/*
 * On the keyboard's Done action, runs the locate bar's click handling as if its confirm button
 * were pressed; every editor action is reported as handled.
 */
package com.rentevo.galaxyempire.google;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EditorSearchListener implements OnEditorActionListener {
	final LocateTopBar bar;
	
	EditorSearchListener(LocateTopBar parent) {
		bar = parent;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		
		if (actionId == EditorInfo.IME_ACTION_DONE) { 
			bar.onClick(bar.confirmButton);
		}
		
		return true;
	}

}
