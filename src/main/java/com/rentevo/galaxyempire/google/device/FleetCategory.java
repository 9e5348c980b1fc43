/*
 * Turns codes 1 and 2 into ship or defense-unit categories.
 */
package com.rentevo.galaxyempire.google.device;

public enum FleetCategory {
	FC_SHIP(1),
	FC_DEFENSE_UNIT(2);
	
	private int value = 0;
	private FleetCategory(int value) {
		this.value = value;
	}
	
	/**
	 * Any other code, including 0, returns null.
	 */
	public static FleetCategory fromValue(int value) {
		switch(value) {
		case 1 : return FleetCategory.FC_SHIP;
		case 2 : return FleetCategory.FC_DEFENSE_UNIT;
		default : return null;
		}
	}
}
