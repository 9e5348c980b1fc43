/*
 * Dismisses the dispatch activity's slider popup when the back key arrives, and never consumes the
 * event, so the key still reaches normal handling.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.view.KeyEvent;
import android.view.View;

class FleetsDispatchKeyListener implements View.OnKeyListener
{
	final FleetsDispatchActivity dispatchActivity;
	
	FleetsDispatchKeyListener(FleetsDispatchActivity activity) {
		dispatchActivity = activity;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// The action is not checked, so both the key-down and the key-up event of one back press
		// reach dismiss.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
    		dispatchActivity.sliderPopup.dismiss();
    	}
		return false;
	}
	
}
