/*
 * Maps the integer codes 1 to 3 to binding states through fromValue.
 */
package com.rentevo.galaxyempire.google.device;

public enum BindMode {
	BM_UNBOUND(1),
	BM_APPLICATION(2),
	BM_SUCCESSFUL(3);
	
	private int value = 0;
	private BindMode(int value) {
		this.value = value;
	}
	
	/**
	 * Any code outside 1 to 3 yields null, so callers must check the result.
	 */
	public static BindMode fromValue(int value) 	{
		switch(value) {
		case 1: return BindMode.BM_UNBOUND;
		case 2: return BindMode.BM_APPLICATION;
		case 3: return BindMode.BM_SUCCESSFUL;
			default : return null;
		}
	}
}
