/*
 * Runs once from a posted Handler callback to start the positive button's background frame
 * animation, storing it in the dialog so stopAnimation can halt it later.
 */
package com.rentevo.galaxyempire.google.utils;

import android.graphics.drawable.AnimationDrawable;

class ButtonAnimationStarter implements Runnable {
	
	final MessageDialog owner;

	ButtonAnimationStarter(MessageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.buttonAnimation = (AnimationDrawable) owner.positiveButton.getBackground();
		owner.buttonAnimation.start();
	}

}
