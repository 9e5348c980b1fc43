/*
 * Closes the right arrow's loop: the end of the out animation restarts rightInAnimation, and
 * KtSlideAnimListenerC takes over when that ends.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Right arrow: when its out animation ends, the in animation starts again.
 */
class KtSlideAnimListenerD implements Animation.AnimationListener {

	final GvKTMainStoreActivity activity;

	KtSlideAnimListenerD(GvKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightArrow.clearAnimation();
		// 0 again, since the in animation is the one that runs from here on.
		activity.rightAnimIndex = 0;
		activity.rightArrow.startAnimation(activity.rightInAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
