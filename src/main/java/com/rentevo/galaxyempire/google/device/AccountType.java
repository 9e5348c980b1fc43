/*
 * Account kinds coded 0 to 3; fromCode maps a code back to its constant and returns null for any
 * other code.
 */
package com.rentevo.galaxyempire.google.device;

public enum AccountType {
	AT_TRIAL	(00),  //试玩用户
	AT_STANDARD	(01),  //标准用户
	AT_VIP		(02),
	AT_GM		(03);
	
	private int code = 0;
	
	private AccountType (int _code) {
		code = _code;
	}
	
	public static AccountType fromCode(int code) {
		switch(code) {
		case 00 : return AccountType .AT_TRIAL;
		case 01 : return AccountType .AT_STANDARD;
		case 02 : return AccountType .AT_VIP;
		case 03 : return AccountType .AT_GM;
		default : 
			return null;
		}
	}
}
