/*
 * The other half of the left arrow's blink cycle. When an animation it listens to ends, it sets
 * leftArrowAnimIndex to 1 and starts leftArrowHideAnim. SktBlinkOffListener is its counterpart and
 * starts the show animation.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class SktBlinkOnListener implements Animation.AnimationListener {
	
	final GvSKTMainStoreActivity activity;
	
	SktBlinkOnListener(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		activity.leftArrowView.clearAnimation();
		activity.leftArrowAnimIndex = 1;		
		activity.leftArrowView.startAnimation(activity.leftArrowHideAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
