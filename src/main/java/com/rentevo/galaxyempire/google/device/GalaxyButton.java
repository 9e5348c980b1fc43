/*
 * Names the forward and back galaxy navigation buttons with codes 0 and 1.
 */
package com.rentevo.galaxyempire.google.device;

public enum GalaxyButton {
	GALAXY_BUTTON_FORWARD(0),
	GALAXY_BUTTON_BACK(1);
	
	private int value = 0;
	private GalaxyButton(int value) {
		this.value = value;
	}
}
