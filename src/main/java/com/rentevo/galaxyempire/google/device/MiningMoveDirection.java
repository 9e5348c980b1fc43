/*
 * Codes mining move directions: 0 for none, 1 to 4 for the single-letter suffixes and 5 to 8 for
 * two-letter combinations of them.
 */
package com.rentevo.galaxyempire.google.device;

public enum MiningMoveDirection {
	MINING_MOVE_NONE(0),
	MINING_MOVE_R(1),
	MINING_MOVE_L(2),
	MINING_MOVE_T(3),
	MINING_MOVE_B(4),
	MINING_MOVE_LT(5),
	MINING_MOVE_LB(6),
	MINING_MOVE_RT(7),
	MINING_MOVE_RB(8);
	
	private int value = 0;
	private MiningMoveDirection(int value) {
		this.value = value;
	}
}
