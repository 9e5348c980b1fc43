/*
 * Maps codes 1 and 2 to improve or tear-down actions in both directions.
 */
package com.rentevo.galaxyempire.google.device;

public enum EnhanceType {
	ET_IMPROVE(1),
	ET_TEARDOWN(2);
	
	private int value = 0;
	private EnhanceType(int value) {
		this.value = value;
	}
	/**
	 * Unknown codes return null; fromValue(getValue()) gives back the same constant.
	 */
	public static EnhanceType fromValue(int value) 	{
		switch(value) {
		case 1: return EnhanceType.ET_IMPROVE;
		case 2 : return EnhanceType.ET_TEARDOWN;
		default : return null;
		}
	}
	
	public int getValue() {
		return value;
	}
}
