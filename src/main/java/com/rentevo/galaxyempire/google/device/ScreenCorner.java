/*
 * Touch-point screen corners coded 0 to 3 row by row: the top pair first, then the bottom pair.
 */
package com.rentevo.galaxyempire.google.device;

public enum ScreenCorner {
	TOUCHPOINT_TOP_LEFT 		(00), // 左上角
	TOUCHPOINT_TOP_RIGHT 		(01), // 右上角
	TOUCHPOINT_BOTTOM_LEFT 		(02), // 左下角
	TOUCHPOINT_BOTTOM_RIGHT 	(03); // 右下角
	
	private int code = 0;
	
	private ScreenCorner (int _code) {
		code = _code;
	}
}
