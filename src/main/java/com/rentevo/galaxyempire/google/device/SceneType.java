/*
 * Codes planet, system and galaxy scenes as 1, 2 and 3.
 */
package com.rentevo.galaxyempire.google.device;

public enum SceneType {
	PLANET_SCENE(1),
	SYSTEM_SCENE(2),
	GALAXY_SCENE(3);
	
	private int value = 0;
	private SceneType(int value) {
		this.value = value;
	}
}
