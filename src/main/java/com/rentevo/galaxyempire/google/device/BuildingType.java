/*
 * Numbers the thirteen building kinds 1 to 13 and converts between codes and constants. getValue
 * returns the code stored by the constructor, and fromValue turns a code back into its constant.
 */
package com.rentevo.galaxyempire.google.device;

public enum BuildingType {
	BT_METAL_MINE(1),
	BT_CRYSTAL_MINE(2),
	BT_DEUTERIUM_MINE(3),
	BT_SOLAR_PLANT(4),
	BT_FUSION_REACTOR(5),
	BT_METAL_STORAGE(6),
	BT_CRYSTAL_STORAGE(7),
	BT_DEUTERIUM_STORAGE(8),
	BT_ROBOTICS_FACTORY(9),
	BT_SHIPYARD(10),
	BT_RESEARCH_LAB(11),
	BT_ALLIANCE_DEPOT(12),
	BT_RADAR_CENTER(13);
	
	/**
	 * Holds the code passed to the constructor; the initial 0 is overwritten for every constant.
	 */
	private int value = 0;
	private BuildingType(int value) {
		this.value = value;
	}
	
	/**
	 * Matches the stored code, not the ordinal: fromValue(1) gives BT_METAL_MINE, whose ordinal is
	 * 0, while 0 or 14 gives null.
	 */
	public static BuildingType fromValue(int value) {
		switch(value) {
		case 1 : return BuildingType.BT_METAL_MINE;
		case 2 : return BuildingType.BT_CRYSTAL_MINE;
		case 3 : return BuildingType.BT_DEUTERIUM_MINE;
		case 4 : return BuildingType.BT_SOLAR_PLANT;
		case 5 : return BuildingType.BT_FUSION_REACTOR;
		case 6 : return BuildingType.BT_METAL_STORAGE;
		case 7 : return BuildingType.BT_CRYSTAL_STORAGE;
		case 8 : return BuildingType.BT_DEUTERIUM_STORAGE;
		case 9 : return BuildingType.BT_ROBOTICS_FACTORY;
		case 10 : return BuildingType.BT_SHIPYARD;
		case 11 : return BuildingType.BT_RESEARCH_LAB;
		case 12 : return BuildingType.BT_ALLIANCE_DEPOT;
		case 13 : return BuildingType.BT_RADAR_CENTER;
		default : return null;
		}
	}
	
	public int getValue() {
		return value;
	}
}
