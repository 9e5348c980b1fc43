/*
 * Alliance check results coded 0 to 2; fromCode maps each code to its result and returns null for
 * any code outside that range.
 */
package com.rentevo.galaxyempire.google.device;

public enum AllianceCheckResult implements Cloneable {
	AT_SAME				(00),  //同一联盟
	AL_TOO_LOW			(01),  //联盟等级过低
	AL_TOO_HIGH			(02);  //联盟等级过高
	
	private int code = 0;
	
	private AllianceCheckResult (int _code) {
		code = _code;
	}
	
	public static AllianceCheckResult fromCode(int code) {
		switch(code) {
		case 00 : return AllianceCheckResult .AT_SAME;
		case 01 : return AllianceCheckResult .AL_TOO_LOW;
		case 02 : return AllianceCheckResult .AL_TOO_HIGH;
		default : 
			return null;
		}
	}
}
