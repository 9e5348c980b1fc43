/*
 * Keeps the logo cycling: when the secondary animation ends, the logo view's animation is cleared
 * and activity.logoFadeIn is started; repeat and start events are ignored.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/**
 * Counterpart to BlinkAnimationListener: the end of the secondary animation starts the fade-in
 * again, so the logo keeps cycling.
 */
class SecondaryAnimListener implements Animation.AnimationListener {

	final GvMainLoginActivity activity;

	SecondaryAnimListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation a) {
		// Clearing first drops the finished animation before the fade-in is started on the same
		// view.
		activity.logoView.clearAnimation();
		activity.logoView.startAnimation(activity.logoFadeIn);
	}

	@Override
	public void onAnimationRepeat(Animation a) {
	}

	@Override
	public void onAnimationStart(Animation a) {
	}
}
