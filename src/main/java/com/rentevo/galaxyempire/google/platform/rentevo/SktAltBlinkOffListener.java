/*
 * One half of the right arrow's blink cycle. When an animation it listens to ends, it sets
 * rightArrowAnimIndex to 0 and starts rightArrowShowAnim. SktAltBlinkOnListener is its counterpart
 * and starts the hide animation.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class SktAltBlinkOffListener implements Animation.AnimationListener {
	
	final GvSKTMainStoreActivity activity;
	
	SktAltBlinkOffListener(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		activity.rightArrowView.clearAnimation();
		activity.rightArrowAnimIndex = 0;
		activity.rightArrowView.startAnimation(activity.rightArrowShowAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
