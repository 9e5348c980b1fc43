/*
 * Restarts the activity's detailAnimation by stopping it and then starting it again, so it can be
 * posted as a Runnable.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

class SktRestartAnimationRunnable implements Runnable {
	
	final GvSKTMainStoreActivity activity;
	
	SktRestartAnimationRunnable(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		activity.detailAnimation.stop();
		activity.detailAnimation.start();
	}

}
