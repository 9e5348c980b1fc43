/*
 * Slot states coded 1 to 3 (free, normal, busy); fromCode and getCode convert in both directions,
 * and fromCode returns null for unlisted codes.
 */
package com.rentevo.galaxyempire.google.device;

public enum SlotState {
	SB_FREE 	(01), // 空槽位.
	SB_NORMAL 	(02),
	SB_BUSY 	(03); // 建造中.
	
	private int code = 0;
	
	private SlotState (int _code) {
		code = _code;
	}
	
	public static SlotState fromCode(int code) {
		switch(code) {
		case 01 : return SlotState.SB_FREE;
		case 02 : return SlotState.SB_NORMAL;
		case 03 : return SlotState.SB_BUSY;
		default : 
			return null;
		}
	}
	
	public int getCode() {
		return code;
	}
}
