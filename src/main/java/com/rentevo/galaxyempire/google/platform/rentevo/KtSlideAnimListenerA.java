/*
 * One of four listeners that keep the store's two arrows pulsing: A and B loop the left arrow, and
 * C and D loop the right.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Left arrow: when its in animation ends, the out animation starts.
 */
class KtSlideAnimListenerA implements Animation.AnimationListener {

	final GvKTMainStoreActivity activity;

	KtSlideAnimListenerA(GvKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.leftArrow.clearAnimation();
		// leftAnimIndex 1 stands for the out animation, which starts next.
		activity.leftAnimIndex = 1;
		activity.leftArrow.startAnimation(activity.leftOutAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
