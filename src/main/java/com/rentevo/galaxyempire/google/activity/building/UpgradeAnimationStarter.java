/*
 * Runnable that starts the held BuildingManageActivity's upgradeAnimation each time it runs.
 */
package com.rentevo.galaxyempire.google.activity.building;

class UpgradeAnimationStarter implements Runnable {
	final BuildingManageActivity activity;

	UpgradeAnimationStarter(final BuildingManageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.upgradeAnimation.start();
	}
};
