/*
 * Moves the hint view on from its in animation to the alt one; HintBackAnimationListener brings it
 * back and keeps the loop going.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.view.animation.Animation;

/**
 * Hint: when its in animation ends, the alternate animation starts.
 */
class HintFrontAnimationListener implements Animation.AnimationListener {

	final DeNAMainStoreActivity activity;

	HintFrontAnimationListener(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The finished animation is cleared from the view before the next one is started on it.
		activity.hintView.clearAnimation();
		activity.hintAnimIndex = 1;
		activity.hintView.startAnimation(activity.hintAltAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
