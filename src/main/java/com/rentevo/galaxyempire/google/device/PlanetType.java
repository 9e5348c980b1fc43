/*
 * Planet kinds coded 1 to 4; fromCode returns null outside that range, so every caller must handle
 * a null result.
 */
package com.rentevo.galaxyempire.google.device;

public enum PlanetType implements Cloneable {
	PT_ORDINARY		(01), // 一般行星
	PT_CAPITAL		(02), // 母星
	PT_MOON			(03), // 月球
	PT_EXPLORE		(04); // 探险
	
	private int code = 0;
	
	private PlanetType (int _code) {
		code = _code;
	}
	
	public static PlanetType fromCode(int code) {
		switch(code) {
		case 01 : return PlanetType.PT_ORDINARY;
		case 02 : return PlanetType.PT_CAPITAL;
		case 03 : return PlanetType.PT_MOON;
		case 04 : return PlanetType.PT_EXPLORE;
		default : 
			return null;
		}
	}
}
