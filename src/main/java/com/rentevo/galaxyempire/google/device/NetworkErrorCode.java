/*
 * Assigns codes 600 to 603 to network failure kinds, readable through getValue.
 */
package com.rentevo.galaxyempire.google.device;

public enum NetworkErrorCode {
	CONNECT_TIMEOUT(601),
	SOCKET_TIMEOUT(602),
	CONNECT_FAILED(603),
	/**
	 * OTHER_EXCEPTION is declared last but holds the lowest code, 600.
	 */
	OTHER_EXCEPTION(600);
	
	private int value = 0;
	
	private NetworkErrorCode(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
