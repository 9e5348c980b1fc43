/*
 * Converts the integer codes 1 and 2 to build categories via fromValue.
 */
package com.rentevo.galaxyempire.google.device;

public enum BuildCategory {
	BC_RESOURCE(1),
	BC_INFRASTRUCTURE(2);
	
	private int value = 0;
	private BuildCategory(int value) {
		this.value = value;
	}
	
	/**
	 * Codes other than 1 or 2 return null rather than throwing.
	 */
	public static BuildCategory fromValue(int value) 	{
		switch(value) {
		case 1: return BuildCategory.BC_RESOURCE;
		case 2 : return BuildCategory.BC_INFRASTRUCTURE;
		default : return null;
		}
	}
}
