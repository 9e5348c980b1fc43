/*
 * Moves the left indicator from leftAnimStart to leftAnimEnd; LgArrowAnimListenerB sends it back,
 * so the two keep the arrow moving.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Left arrow: when its start animation ends, the end animation starts.
 */
class LgArrowAnimListenerA implements Animation.AnimationListener {

	final GvLGMainStoreActivity activity;

	LgArrowAnimListenerA(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.leftIndicator.clearAnimation();
		// leftAnimIndex 1 records that the end animation is the one now playing.
		activity.leftAnimIndex = 1;
		activity.leftIndicator.startAnimation(activity.leftAnimEnd);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
