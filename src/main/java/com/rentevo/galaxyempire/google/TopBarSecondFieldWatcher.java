/*
 * On every text change, calls LocateTopBar.stripLeadingZero with systemInput; only the field
 * passed differs from the other two watchers.
 */
package com.rentevo.galaxyempire.google;

import android.text.Editable;
import android.text.TextWatcher;

class TopBarSecondFieldWatcher implements TextWatcher
{


	final LocateTopBar topBar;
	
	TopBarSecondFieldWatcher( LocateTopBar _topBar)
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
		// onTextChanged receives the full new text as s, before afterTextChanged runs.
		topBar.stripLeadingZero(topBar.systemInput, s);		
	}

}
