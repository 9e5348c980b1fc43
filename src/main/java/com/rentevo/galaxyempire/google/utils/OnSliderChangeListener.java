/*
 * Callback receiving an integer value whenever an observed slider changes.
 */
package com.rentevo.galaxyempire.google.utils;

public interface OnSliderChangeListener {
	public void onValueChanged(int value);
}
