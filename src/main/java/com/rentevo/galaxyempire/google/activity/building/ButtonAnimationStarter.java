/*
 * Runnable that starts the held BuildingManageActivity's buttonAnimation each time it runs.
 */
package com.rentevo.galaxyempire.google.activity.building;

class ButtonAnimationStarter implements Runnable {
	final BuildingManageActivity activity;

	ButtonAnimationStarter(final BuildingManageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.buttonAnimation.start();
	}
};
