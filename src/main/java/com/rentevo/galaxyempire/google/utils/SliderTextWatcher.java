/*
 * Parses typed digits in the slider's input field and pushes the value into the number, the text
 * and the seek bar, whose progress is the value times maxValue. When unusedFlag shows the text
 * came from the seek bar, only the cursor moves. unusedFlag2 is raised while typed input is
 * applied, so SliderProgressListener ignores the progress changes it causes.
 */
package com.rentevo.galaxyempire.google.utils;

import android.text.Editable;
import android.text.TextWatcher;

class SliderTextWatcher implements TextWatcher {
	
	final CustomSliderView slider;

	SliderTextWatcher(CustomSliderView slider) {
		this.slider = slider;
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
		if (slider.unusedFlag) {
			slider.inputEdit.setSelection(s.length()); //move cursor to the end
		} else {
	    	// A leading zero is removed by resetting the text without it, while a lone "0" is left
	    	// as typed.
	    	if (s.toString().startsWith("0")) { 
	    		if (s.length() == 1) 
	    			return;
	    		slider.inputEdit.setText(s.toString().substring(1));
	    	}
		
	    	// Text equal to the current selectedSum needs no update. Empty text counts as 0.
	    	if (!s.toString().equals(Integer.toString(slider.selectedSum))) {
	    		slider.unusedFlag2 = true;
		    	if (s.toString().length() == 0) {
			        slider.setNum(0);
			        slider.setInputNum(0);
			        slider.amountSeekBar.setProgress(0);
		        } else {
			        // Digits beyond the int range count as the largest int and are clamped below.
			        int intInput;
			        try {
			        	intInput = Integer.parseInt(s.toString());
			        } catch (NumberFormatException e) {
			        	intInput = Integer.MAX_VALUE;
			        }
			        // Example: max 1000 with maxValue 100 allows at most 10, so typing 25 sets 10
			        // and moves the seek bar to its maximum.
			        if (intInput <= slider.amountSeekBar.getMax() / slider.maxValue) {
				        slider.setNum(intInput);
				        slider.setInputNum(intInput);
				        slider.amountSeekBar.setProgress(intInput * slider.maxValue);
			        } else {
			        	int intValue = slider.amountSeekBar.getMax() / slider.maxValue;
				        slider.setNum(intValue);
				        slider.setInputNum(intValue);
				        slider.amountSeekBar.setProgress(slider.amountSeekBar.getMax());
			        } 
		        }
		        slider.unusedFlag2 = false;
			    slider.inputEdit.setSelection(Integer.toString(slider.selectedSum).length());
		    }
		}
	}
}
