/*
 * Passes each text change to LocateTopBar.stripLeadingZero together with galaxyInput; the before
 * and after callbacks do nothing.
 */
package com.rentevo.galaxyempire.google;

import android.text.Editable;
import android.text.TextWatcher;

class TopBarFirstFieldWatcher implements TextWatcher
{


	final LocateTopBar topBar;
	
	TopBarFirstFieldWatcher( LocateTopBar _topBar)
	{
		topBar  = _topBar;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Here s is the field's full text after the change, and this call comes before
		// afterTextChanged.
		topBar.stripLeadingZero(topBar.galaxyInput, s);		
	}

}
