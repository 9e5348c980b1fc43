/*
 * Calls stop, then start, on the activity's storeAnimation, so each run of this task makes it
 * begin again rather than carry on.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

/**
 * Posted 50 ms after setup: restarts the store button blink animation from its first frame.
 */
class KtRestartRunnable implements Runnable {

	final GvKTMainStoreActivity activity;

	KtRestartRunnable(GvKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.storeAnimation.stop();
		activity.storeAnimation.start();
	}
}
