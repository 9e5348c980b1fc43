/*
 * Closes the hint view's animation loop: together with HintFrontAnimationListener, each end starts
 * the other animation, so the hint keeps moving between in and alt.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.view.animation.Animation;

/**
 * Hint: when its alternate animation ends, the in animation starts again.
 */
class HintBackAnimationListener implements Animation.AnimationListener {

	final DeNAMainStoreActivity activity;

	HintBackAnimationListener(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.hintView.clearAnimation();
		// 0 marks the in animation as the one running, matching the animation started next.
		activity.hintAnimIndex = 0;
		activity.hintView.startAnimation(activity.hintInAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
