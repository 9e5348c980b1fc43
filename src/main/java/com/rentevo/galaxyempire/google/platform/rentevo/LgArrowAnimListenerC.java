/*
 * The right-indicator version of LgArrowAnimListenerA, paired with LgArrowAnimListenerD to loop
 * rightAnimStart and rightAnimEnd on rightIndicator.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Right arrow: when its start animation ends, the end animation starts.
 */
class LgArrowAnimListenerC implements Animation.AnimationListener {

	final GvLGMainStoreActivity activity;

	LgArrowAnimListenerC(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightIndicator.clearAnimation();
		// rightAnimIndex is set to 1 in the same step, so it tracks the end animation that starts
		// now.
		activity.rightAnimIndex = 1;
		activity.rightIndicator.startAnimation(activity.rightAnimEnd);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
