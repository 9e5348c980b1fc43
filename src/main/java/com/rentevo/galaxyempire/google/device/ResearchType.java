/*
 * Research kinds, each with an integer code; fromCode maps a code to its kind and returns null for
 * unlisted codes. The codes are not contiguous.
 */
package com.rentevo.galaxyempire.google.device;

public enum ResearchType {
	
	RT_ENERGY_TECH				(01), //能量科技
	RT_LASER_TECH				(02), // 激光科技
	RT_ION_TECH					(03), // 离子科技
	RT_HYPERSPACE_TECH			(04), // 超空间科技
	/**
	 * Code 5 is unused, so fromCode(5) returns null.
	 */
	RT_COMBUSTION_DRIVE 		(06), // 燃烧推进器
	RT_IMPULSE_DRIVE 			(07), // 脉冲推进器
	/**
	 * Codes 8 and 9 have no leading zero because 08 and 09 are not valid octal literals in Java;
	 * 01 to 07 equal their decimal values.
	 */
	RT_HYPERSPACE_DRIVE 		(8), // 曲速推进器
	RT_ESPIONAGE_TECH			(9), // 间谍技术
	RT_COMPUTER_TECH 			(10), // 计算机
	RT_ASTROPHYSICS_TECH 		(11), // 天体物理

	/**
	 * Codes 12 and 13 are unused and also map to null.
	 */
	RT_WEAPONS_TECH 			(14), // 武器科技
	RT_SHIELDING_TECH 			(15), // 护盾科技
	RT_ARMOUR_TECH				(16); // 装甲科技
	
	private int code = 0;
	
	private ResearchType (int _code) {
		code = _code;
	}
	
	public static ResearchType fromCode(int code) {
		switch(code) {
		case 01 : return ResearchType.RT_ENERGY_TECH;
		case 02 : return ResearchType.RT_LASER_TECH;
		case 03 : return ResearchType.RT_ION_TECH;
		case 04 : return ResearchType.RT_HYPERSPACE_TECH;
		case 06 : return ResearchType.RT_COMBUSTION_DRIVE;
		case 07 : return ResearchType.RT_IMPULSE_DRIVE;
		case 8 : return ResearchType.RT_HYPERSPACE_DRIVE;
		case 9 : return ResearchType.RT_ESPIONAGE_TECH;
		case 10 : return ResearchType.RT_COMPUTER_TECH;
		case 11 : return ResearchType.RT_ASTROPHYSICS_TECH;
		case 14 : return ResearchType.RT_WEAPONS_TECH;
		case 15 : return ResearchType.RT_SHIELDING_TECH;
		case 16 : return ResearchType.RT_ARMOUR_TECH;
		
		default : 
			return null;
		}
	}
}
