/*
 * Numbers the steps of a mining action 0 to 6, from none through start, move, drilling and change
 * to end.
 */
package com.rentevo.galaxyempire.google.device;

public enum MiningActionType {
	MINING_ACTION_NONE(0),
	MINING_ACTION_START(1),
	MINING_ACTION_MOVE(2),
	MINING_ACTION_DRILLING(3),
	MINING_ACTION_DRILLING_END(4),
	MINING_ACTION_CHANGE(5),
	MINING_ACTION_END(6);
	
	private int value = 0;
	private MiningActionType(int value) {
		this.value = value;
	}
}
