/*
 * Store channels that the app can be distributed through, each with an integer code. fromCode and
 * getCode convert between constant and code, and getStatKey gives each channel a fixed
 * underscore-separated statistics key.
 */
package com.rentevo.galaxyempire.google.device;

public enum StoreChannel {
	Unknown	(00),
	
	DeNA	(01),
	GFan	(02),
	Dcn		(03),
	NineOne	(04),
	AppChina(05),
	UC		(06),
	Anzi	(07),
	/**
	 * From 8 on, codes are written without a leading zero, since 08 and 09 would be invalid octal
	 * literals.
	 */
	Mumayi	(8),
	Baidu	(9),
	FeiLiu	(10),
	/**
	 * There is no code 11, so fromCode(11) returns null like any other unlisted code.
	 */
	YouMeng(12),
	
	
	GooglePlay		(50),
	
	Rentevo_GooglePlay	(100),
	Rentevo_SKT		(101),
	Rentevo_KT		(102),
	Rentevo_LGT		(103),
	
	Amazon			(104),
	
	Self_Native		(150);
	
	private int code = 0;
	
	private StoreChannel (int _code) {
		code = _code;
	}
	
	/**
	 * Returns null for any code not listed, so callers must check the result.
	 */
	public static StoreChannel fromCode(int code) {
		switch(code) {
		
		case 00 : return Unknown;
		
		case 01 : return DeNA;
		case 02 : return GFan;
		case 03 : return Dcn;
		case 04 : return NineOne;
		case 05 : return AppChina;
		case 06 : return UC;
		case 07 : return Anzi;
		case 8 : return Mumayi;
		case 9 : return Baidu;
		case 10 : return FeiLiu;
		case 12: return YouMeng;
		
		case 50 : return GooglePlay;
		
		case 100 : return Rentevo_GooglePlay;
		case 101 : return Rentevo_SKT;
		case 102 : return Rentevo_KT;
		case 103 : return Rentevo_LGT;
		
		case 104 : return Amazon;
		
		case 150 : return Self_Native;
		
		default : 
			return null;
		}
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Unknown, the only constant without a case, falls through to the empty-string return.
	 */
	public String getStatKey() {
		switch (this) {
		case DeNA:
			return "1_86_101";
		case GFan:
			return "1_86_001";
		case Dcn:
			return "1_86_003";
		case NineOne:
			return "1_86_002";
		case AppChina:
			return "1_86_004";
		case UC:
			return "1_86_005";
		case Anzi:
			return "1_86_006";
		case Mumayi:
			return "1_86_007";
		case Baidu:
			return "1_86_008";
		case FeiLiu:
			return "1_86_009";
		case YouMeng:
			return "1_86_012";
		case GooglePlay:	
			return "0_0_001";
		case Rentevo_GooglePlay:
			return "0_0_101";
			
		case Rentevo_SKT:
			return "1_82_101";
		case Rentevo_KT:
			return "1_82_102";
		case Rentevo_LGT:
			return "1_82_103";
		case Amazon:
			return "0_0_002";
		case Self_Native:
			return "1_86_100";
			
		default:
			break;
		}
		
		return "";
	}
}
