/*
 * The right-arrow counterpart of KtSlideAnimListenerA; with KtSlideAnimListenerD it loops
 * rightInAnimation and rightOutAnimation.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Right arrow: when its in animation ends, the out animation starts.
 */
class KtSlideAnimListenerC implements Animation.AnimationListener {

	final GvKTMainStoreActivity activity;

	KtSlideAnimListenerC(GvKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightArrow.clearAnimation();
		// rightAnimIndex becomes 1 at the same time as the switch, so it names the out animation
		// that is now running.
		activity.rightAnimIndex = 1;
		activity.rightArrow.startAnimation(activity.rightOutAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
