/*
 * Ends the left arrow's out phase and restarts its in phase; paired with KtSlideAnimListenerA,
 * this repeats without end.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Left arrow: when its out animation ends, the in animation starts again.
 */
class KtSlideAnimListenerB implements Animation.AnimationListener {

	final GvKTMainStoreActivity activity;

	KtSlideAnimListenerB(GvKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing first detaches the finished out animation before the in animation takes the
		// view.
		activity.leftArrow.clearAnimation();
		activity.leftAnimIndex = 0;
		activity.leftArrow.startAnimation(activity.leftInAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
