/*
 * Resets the activity's buttonAnimation by stopping it and starting it again whenever this task
 * runs.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

/**
 * Posted 50 ms after setup: restarts the buy button highlight animation from its first frame.
 */
class LgRestartRunnable implements Runnable {

	final GvLGMainStoreActivity activity;

	LgRestartRunnable(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.buttonAnimation.stop();
		activity.buttonAnimation.start();
	}
}
