/*
 * Codes fleet mission kinds 1 to 11 and converts in both directions: getValue for the code and
 * fromValue for the constant.
 */
package com.rentevo.galaxyempire.google.device;

public enum FleetMission implements Cloneable {
	FM_EXPEDITION(1),
	FM_COLONY(2),
	FM_RECYCLE(3),
	FM_TRANSPORT(4),
	FM_DEPLOY(5),
	FM_ESPIONAGE(6),
	FM_ATTACK(7),
	FM_ACS_ATTACK(8),
	FM_ACS_DEFENSE(9),
	FM_MOON_DESTRUCTION(10),
	FM_UNDER_ATTACK(11);
	
	private int value = 0;
	private FleetMission(int value) {
		this.value = value;
	}
	
	/**
	 * Each code is its ordinal plus one; for example, 7 gives FM_ATTACK at ordinal 6. Because the
	 * lookup goes by the switch, reordering the constants without changing their codes keeps the
	 * mapping.
	 */
	public static FleetMission fromValue(int value) {
		switch(value) {
		case 1 : return FleetMission.FM_EXPEDITION;
		case 2 : return FleetMission.FM_COLONY;
		case 3 : return FleetMission.FM_RECYCLE;
		case 4 : return FleetMission.FM_TRANSPORT;
		case 5 : return FleetMission.FM_DEPLOY;
		case 6 : return FleetMission.FM_ESPIONAGE;
		case 7 : return FleetMission.FM_ATTACK;
		case 8 : return FleetMission.FM_ACS_ATTACK;
		case 9 : return FleetMission.FM_ACS_DEFENSE;
		case 10 : return FleetMission.FM_MOON_DESTRUCTION;
		// 11 is the highest code; anything above it or below 1 returns null.
		case 11 : return FleetMission.FM_UNDER_ATTACK;
		default : return null;
		}
	}
	
	public int getValue() {
		return value;
	}
}
