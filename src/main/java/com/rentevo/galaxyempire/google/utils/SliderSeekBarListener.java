/*
 * Applies user moves through setResourcePercent and then reports slider.percent to sliderListener.
 * While suppressCallback is set, the next change is not reported and the flag is cleared, so only
 * one report is skipped.
 */
package com.rentevo.galaxyempire.google.utils;

import android.widget.SeekBar;

class SliderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final CustomSliderView slider;

	SliderSeekBarListener(CustomSliderView slider) {
		this.slider = slider;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			slider.setResourcePercent(progress);
		}
		if (slider.sliderListener != null) {
		    if (!slider.suppressCallback) {
				slider.sliderListener.onValueChanged(slider.percent);
		    }
			if (slider.suppressCallback) {
				slider.suppressCallback = false;
			}
		}
	}
}
