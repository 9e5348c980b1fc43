/*
 * Stand-in for SKT's T store licence check (ARM) library, which needs the T store app and its
 * server: every check ends refused, with state 3, and the listener is told at once.
 */
package com.skt.arm;

import android.content.Context;

public class ArmManager {

	public int nNetState = 0;
	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void a(ArmListener listener) {
		this.listener = listener;
	}

	/** Checks the licence of the given key: always refused. */
	public void a(String licenseKey) {
		nNetState = 3;
		if (listener != null) {
			listener.a();
		}
	}
}
