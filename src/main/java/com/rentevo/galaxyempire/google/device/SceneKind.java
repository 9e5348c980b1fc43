/*
 * Codes scene kinds 0 to 2, with 0 meaning no scene.
 */
package com.rentevo.galaxyempire.google.device;

public enum SceneKind {
	KNONE_SCENE(0),
	KSYSTEM_SCENE(1),
	KGALAXY_SCENE(2);
	
	private int value = 0;
	private SceneKind(int value) {
		this.value = value;
	}
}
