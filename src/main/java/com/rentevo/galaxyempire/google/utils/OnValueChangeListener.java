/*
 * Callback receiving an integer percent whenever an observed value changes.
 */
package com.rentevo.galaxyempire.google.utils;

public interface OnValueChangeListener {
	public void onValueChanged(int percent);
}
