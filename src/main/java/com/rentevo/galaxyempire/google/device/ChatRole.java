/*
 * Gives three chat roles the codes 0 to 2, held privately with no accessor.
 */
package com.rentevo.galaxyempire.google.device;

public enum ChatRole {
	CS_NORMAL(0),
	CS_MANAGER(1),
	CS_SELF(2);
	
	private int value = 0;
	private ChatRole(int value) {
		this.value = value;
	}
}
