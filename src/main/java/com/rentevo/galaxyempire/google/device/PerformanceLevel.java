/*
 * Performance tiers coded 1 to 3 from high to low; fromCode returns null for 0 or any other
 * unlisted value.
 */
package com.rentevo.galaxyempire.google.device;

public enum PerformanceLevel implements Cloneable {
	PA_HIGH		(01),
	PA_NORMAL	(02),
	PA_LOW		(03);
	
	private int code = 0;
	
	private PerformanceLevel (int _code) {
		code = _code;
	}
	
	public static PerformanceLevel fromCode(int code) {
		switch(code) {
		case 01 : return PerformanceLevel.PA_HIGH;
		case 02 : return PerformanceLevel.PA_NORMAL;
		case 03 : return PerformanceLevel.PA_LOW;
		default : 
			return null;
		}
	}
}
