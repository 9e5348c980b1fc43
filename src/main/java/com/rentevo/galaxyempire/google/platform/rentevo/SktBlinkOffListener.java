/*
 * One half of the left arrow's blink cycle. When an animation it listens to ends, it sets
 * leftArrowAnimIndex to 0 and starts leftArrowShowAnim. SktBlinkOnListener is its counterpart and
 * starts the hide animation.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class SktBlinkOffListener implements Animation.AnimationListener {
	
	final GvSKTMainStoreActivity activity;
	
	SktBlinkOffListener(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		activity.leftArrowView.clearAnimation();
		activity.leftArrowAnimIndex = 0;
		activity.leftArrowView.startAnimation(activity.leftArrowShowAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
