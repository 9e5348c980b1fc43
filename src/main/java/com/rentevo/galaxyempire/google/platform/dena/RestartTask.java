/*
 * Calls stop, then start, on the activity's glowAnimation, so each run of this task restarts it
 * rather than continuing it.
 */
package com.rentevo.galaxyempire.google.platform.dena;

/**
 * Posted 50 ms after setup: restarts the store button glow animation from its first frame.
 */
class RestartTask implements Runnable {

	final DeNAMainStoreActivity activity;

	RestartTask(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.glowAnimation.stop();
		activity.glowAnimation.start();
	}
}
