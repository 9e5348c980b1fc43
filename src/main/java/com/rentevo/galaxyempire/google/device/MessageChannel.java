/*
 * Converts chat channel codes 1 to 3 (global, alliance, private) to constants and back.
 */
package com.rentevo.galaxyempire.google.device;

public enum MessageChannel {
	MC_GLOBAL(1),
	MC_ALLIANCE(2),
	MC_PRIVATE(3);
	
	private int value = 0;
	private MessageChannel(int value) {
		this.value = value;
	}
	/**
	 * Unmatched codes give null instead of an exception.
	 */
	public static MessageChannel fromValue(int value) 	{
		switch(value) {
		case 1: return MessageChannel.MC_GLOBAL;
		case 2 : return MessageChannel.MC_ALLIANCE;
		case 3 : return MessageChannel.MC_PRIVATE;
		default : return null;
		}
	}
	
	public int getValue() {
		return value;
	}
}
