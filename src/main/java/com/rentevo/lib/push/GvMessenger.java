/*
 * A singleton that holds one Handler; send builds a Message from its four arguments and queues it
 * on that handler's thread.
 */
package com.rentevo.lib.push;

import android.os.Handler;

/**
 * Hands library events (loading, auth results, push registration, news clicks) to the handler of
 * the screen in front: GvActivity or GvDrmActivity sets its own handler in onCreate.
 */
public class GvMessenger {
	private static GvMessenger instance;
	private Handler handler;

	public static synchronized GvMessenger getInstance() {
		if (instance == null)
			instance = new GvMessenger();
		return instance;
	}

	public void setHandler(Handler handler) {
		// The last handler set wins, and earlier screens stop receiving events.
		this.handler = handler;
	}

	/**
	 * Safe from any thread; without a handler the event is dropped.
	 */
	public void send(int what, Object obj, int arg1, int arg2) {
		// The local copy keeps the null check and the send on the same handler even if setHandler
		// runs in between.
		Handler target = handler;
		if (target != null)
			target.sendMessage(target.obtainMessage(what, arg1, arg2, obj));
	}
}
