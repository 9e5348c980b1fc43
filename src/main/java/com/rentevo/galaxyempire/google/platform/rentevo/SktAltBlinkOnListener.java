/*
 * The other half of the right arrow's blink cycle. When an animation it listens to ends, it sets
 * rightArrowAnimIndex to 1 and starts rightArrowHideAnim. SktAltBlinkOffListener is its
 * counterpart and starts the show animation.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class SktAltBlinkOnListener implements Animation.AnimationListener {
	
	final GvSKTMainStoreActivity activity;
	
	SktAltBlinkOnListener(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		activity.rightArrowView.clearAnimation();
		activity.rightArrowAnimIndex = 1;		
		activity.rightArrowView.startAnimation(activity.rightArrowHideAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
