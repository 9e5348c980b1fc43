/*
 * Replays the store button's frame animation from its first frame; stop comes first because
 * AnimationDrawable.start does nothing while it is already running.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

class RestartAnimationRunnable implements Runnable {
	
	final GvMainStoreActivity activity;
	
	RestartAnimationRunnable(GvMainStoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.buttonAnimation.stop();
		activity.buttonAnimation.start();
	}
}
