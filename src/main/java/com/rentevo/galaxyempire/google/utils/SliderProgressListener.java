/*
 * Copies seek bar progress into the slider's number and input field, dividing by maxValue.
 * unusedFlag is raised during the update so SliderTextWatcher only moves the cursor. Changes
 * arriving while unusedFlag2 marks typed input are skipped.
 */
package com.rentevo.galaxyempire.google.utils;

import android.widget.SeekBar;

class SliderProgressListener implements SeekBar.OnSeekBarChangeListener {
	
	final CustomSliderView slider;

	SliderProgressListener(CustomSliderView slider) {
		this.slider = slider;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
        // skip updates caused by typed input
        if (!slider.unusedFlag2) {
	        slider.unusedFlag = true;
	        // Integer division: progress 250 with maxValue 100 gives 2.
	        slider.setNum(progress / slider.maxValue);
	        slider.setInputNum(progress / slider.maxValue);
	        slider.unusedFlag = false;
        }
	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
