/*
 * Distinguishes phone and tablet devices, exposing codes 1 and 2 through getValue.
 */
package com.rentevo.galaxyempire.google.device;

public enum DeviceType {
	DT_PHONE(1),
	DT_PAD(2);
	
	private int value = 0;
	private DeviceType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
