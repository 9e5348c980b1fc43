/*
 * Planet levels coded 0 to 3, from none through low and high to alliance.
 */
package com.rentevo.galaxyempire.google.device;

public enum PlanetLevel {
	PLANET_LEVEL_NONE		(00), 
	PLANET_LEVEL_LOW		(01),
	PLANET_LEVEL_HIGH		(02),
	PLANET_LEVEL_ALLIANCE	(03);
	
	private int code = 0;
	
	private PlanetLevel (int _code) {
		code = _code;
	}
}
