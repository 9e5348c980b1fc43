/*
 * Second half of the left indicator's loop: after leftAnimEnd finishes, leftAnimStart plays again,
 * and LgArrowAnimListenerA takes over when it ends.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Left arrow: when its end animation ends, the start animation starts again.
 */
class LgArrowAnimListenerB implements Animation.AnimationListener {

	final GvLGMainStoreActivity activity;

	LgArrowAnimListenerB(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The finished animation is cleared off the indicator before the next one is started on
		// it.
		activity.leftIndicator.clearAnimation();
		activity.leftAnimIndex = 0;
		activity.leftIndicator.startAnimation(activity.leftAnimStart);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
