/*
 * On click, moves the cursor of the slider's input field to the end of its current text; for
 * example, "250" puts the cursor at position 3.
 */
package com.rentevo.galaxyempire.google.utils;

import android.view.View;

class SelectAllOnClickListener implements View.OnClickListener {
	
	final CustomSliderView slider;

	SelectAllOnClickListener(CustomSliderView slider) {
		this.slider = slider;
	}

	@Override
	public void onClick(View v) {        	
    	String editText = slider.inputEdit.getText().toString();
    	slider.inputEdit.setSelection(editText.length()); //move cursor to the end
	}
}
