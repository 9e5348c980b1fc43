/*
 * Device limit reasons coded 0 to 4, where 0 means no reason.
 */
package com.rentevo.galaxyempire.google.device;

public enum DeviceLimitReason {
	NO_REASON			(00),
	MEMORY_SIZE_LOW 	(01),
	RESOLUTION_LOW		(02),
	RESOLUTION_HIGH		(03),
	CPU_FREQUENCE_LOW	(04);
	
	private int code = 0;
	
	private DeviceLimitReason (int _code) {
		code = _code;
	}
}
