/*
 * Radar states coded 0 to 4: none, static, working, starting and stopping.
 */
package com.rentevo.galaxyempire.google.device;

public enum RadarStatus {
	RADAR_STATUS_NONE 			(00),
	RADAR_STATUS_STATIC 		(01),	// 静止状态.
	RADAR_STATUS_WORKING 		(02),	// 工作状态.
	RADAR_STATUS_START_WORK 	(03),	// 启动状态.
	RADAR_STATUS_STOP_WORK 		(04);	// 停止状态.
	
	private int code = 0;
	
	private RadarStatus (int _code) {
		code = _code;
	}
}
