/*
 * When the keyboard's Done action fires, moves focus to the systemInput field of the given
 * LocateTopBar.
 */
package com.rentevo.galaxyempire.google;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TopBarEditorDoneListener implements TextView.OnEditorActionListener
{

	final LocateTopBar topBar;
	
	TopBarEditorDoneListener( LocateTopBar _topBar )
	{
		topBar = _topBar;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// This is true for every actionId, not only Done, so every editor action counts as
		// consumed.
		boolean handled = true;
		
		if (actionId ==  EditorInfo.IME_ACTION_DONE){
			
			topBar.systemInput.requestFocus();
			
		}
		return handled;
	}
	
	
}
