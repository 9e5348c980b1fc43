/*
 * Indicator light positions coded 1 to 5; the code has no accessor here.
 */
package com.rentevo.galaxyempire.google.device;

public enum IndicatorLight {
	LEFT_RED_LIGHT		(01),
	RIGHT_RED_LIGHT		(02),
	LANDSCAPE_RED_LIGHT	(03),
	SINGLE_RED_LIGHT 	(04),
	RIGHT_BOTTOM_LIGHT 	(05);	// 右下角的灯.
	
	private int code = 0;
	
	private IndicatorLight (int _code) {
		code = _code;
	}
}
