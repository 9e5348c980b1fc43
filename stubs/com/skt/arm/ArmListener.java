/*
 * Stand-in for SKT's T store licence check (ARM) library: the listener told when a check ends.
 */
package com.skt.arm;

public interface ArmListener {

	void a();
}
