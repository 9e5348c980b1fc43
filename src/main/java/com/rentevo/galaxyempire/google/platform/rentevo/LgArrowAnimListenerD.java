/*
 * Sends the right indicator back to rightAnimStart when rightAnimEnd finishes, so together with
 * LgArrowAnimListenerC the arrow never stops.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Right arrow: when its end animation ends, the start animation starts again.
 */
class LgArrowAnimListenerD implements Animation.AnimationListener {

	final GvLGMainStoreActivity activity;

	LgArrowAnimListenerD(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightIndicator.clearAnimation();
		// Index 0 stands for the start animation, which plays from here until LgArrowAnimListenerC
		// switches again.
		activity.rightAnimIndex = 0;
		activity.rightIndicator.startAnimation(activity.rightAnimStart);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
