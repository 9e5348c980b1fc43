/*
 * Alliance member ranks coded 0 to 2; fromCode and getCode convert in both directions, and
 * fromCode returns null for unknown codes.
 */
package com.rentevo.galaxyempire.google.device;

public enum AllianceRole {
	MP_MEMBER			(00), // 普通成员
	MP_VICE_PRESIDENT	(01), // 副团长
	MP_PRESIDENT		(02); // 团长
	
	private int code = 0;
	
	private AllianceRole (int _code) {
		code = _code;
	}
	
	public static AllianceRole fromCode(int code) {
		switch(code) {
		case 00 : return AllianceRole.MP_MEMBER;
		case 01 : return AllianceRole.MP_VICE_PRESIDENT;
		case 02 : return AllianceRole.MP_PRESIDENT;
		default : 
			return null;
		}
	}
	
	public int getCode() {
		return code;
	}
}
