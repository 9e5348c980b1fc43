/*
 * Maps server error codes in the 885 to 888 and 996 to 999 ranges to constants through fromValue.
 */
package com.rentevo.galaxyempire.google.device;

public enum ServerErrorCode {
	DISBAND_ALLIANCE(996),
	SHOPPING_ERROR(997),
	NORMAL_ERROR(998),
	INSUFFICIENT_RESOURCE(999),
	SERVER_IS_HANGING(888),
	EXPIRED_LATEST_VERSION(887),
	OVERRUN_LATEST_VERSION(886),
	NEW_VERSION_AVAILABLE(885);

	
	private int value = 0;
	private ServerErrorCode(int value) {
		this.value = value;
	}
	
	/**
	 * Matches by numeric code, not declaration order: fromValue(888) gives SERVER_IS_HANGING,
	 * while a gap value such as 900, or an ordinal such as 0, gives null.
	 */
	public static ServerErrorCode fromValue(int value) {
		switch(value) {
		case 996 : return ServerErrorCode.DISBAND_ALLIANCE;
		case 997 : return ServerErrorCode.SHOPPING_ERROR;
		case 998 : return ServerErrorCode.NORMAL_ERROR;
		case 999 : return ServerErrorCode.INSUFFICIENT_RESOURCE;
		case 888 : return ServerErrorCode.SERVER_IS_HANGING;
		case 887 : return ServerErrorCode.EXPIRED_LATEST_VERSION;
		case 886 : return ServerErrorCode.OVERRUN_LATEST_VERSION;
		case 885 : return ServerErrorCode.NEW_VERSION_AVAILABLE;
			default : return null;
		}
	}
}
