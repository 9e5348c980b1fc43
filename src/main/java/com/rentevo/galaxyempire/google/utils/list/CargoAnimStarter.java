/*
 * Runnable that, when posted, starts the frame animation currently set as the given fleet row's
 * confirm button background, for the small cargo guide.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.graphics.drawable.AnimationDrawable;

class CargoAnimStarter implements Runnable {
	final FleetItemView panel;

	CargoAnimStarter(FleetItemView panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		((AnimationDrawable) this.panel.confirmButton.getBackground()).start();
	}
}
