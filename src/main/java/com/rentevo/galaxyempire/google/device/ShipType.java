/*
 * Numbers ship and defense unit types with non-contiguous codes, and fromValue turns a code back
 * into its constant.
 */
package com.rentevo.galaxyempire.google.device;

public enum ShipType {
	FT_LIGHT_FIGHTER(1),
	FT_HEAVY_FIGHTER(2),
	FT_CRUISER(3),
	FT_BATTLESHIP(4),
	FT_BATTLEECRUISER(5),
	FT_SMALL_CARGO(9),
	FT_LARGE_CARGO(10),
	FT_COLONY_SHIP(11),
	FT_RECYCLER(12),
	FT_ESPIONAGE_PROBE(13),
	FT_SOLAR_SATELLITE(14),
	FT_ROCKET_LAUNCHER(15),
	FT_LIGHT_LASER(16),
	FT_HEAVY_LASER(17),
	FT_MK2(18),
	/**
	 * Code 21 leaves a gap after 18, just as 9 follows a gap after 5.
	 */
	FT_SMALL_SHIELD_DOME(21);
	
	private int value = 0;
	private ShipType(int value) {
		this.value = value;
	}
	
	/**
	 * Only the sixteen listed codes resolve. Gap codes 6, 7, 8, 19 and 20 and all other values
	 * return null; for example, fromValue(9) is FT_SMALL_CARGO, but fromValue(8) is null.
	 */
	public static ShipType fromValue(int value) {
		switch(value) {
		case 1 : return ShipType.FT_LIGHT_FIGHTER;
		case 2 : return ShipType.FT_HEAVY_FIGHTER;
		case 3 : return ShipType.FT_CRUISER;
		case 4 : return ShipType.FT_BATTLESHIP;
		case 5 : return ShipType.FT_BATTLEECRUISER;
		case 9 : return ShipType.FT_SMALL_CARGO;
		case 10 : return ShipType.FT_LARGE_CARGO;
		case 11 : return ShipType.FT_COLONY_SHIP;
		case 12 : return ShipType.FT_RECYCLER;
		case 13 : return ShipType.FT_ESPIONAGE_PROBE;
		case 14 : return ShipType.FT_SOLAR_SATELLITE;
		case 15 : return ShipType.FT_ROCKET_LAUNCHER;
		case 16 : return ShipType.FT_LIGHT_LASER;
		case 17 : return ShipType.FT_HEAVY_LASER;
		case 18 : return ShipType.FT_MK2;
		case 21 : return ShipType.FT_SMALL_SHIELD_DOME;
		default : return null;
		}
	}
}
