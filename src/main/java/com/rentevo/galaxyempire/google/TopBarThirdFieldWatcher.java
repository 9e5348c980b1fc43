/*
 * Passes each text change to LocateTopBar.stripLeadingZero together with planetInput;
 * beforeTextChanged and afterTextChanged are empty.
 */
package com.rentevo.galaxyempire.google;

import android.text.Editable;
import android.text.TextWatcher;

class TopBarThirdFieldWatcher implements TextWatcher
{


	final LocateTopBar topBar;
	
	TopBarThirdFieldWatcher( LocateTopBar _topBar)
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
		// s holds the whole updated text, which is handed on along with the field it came from.
		topBar.stripLeadingZero( topBar.planetInput, s);		
	}

}
