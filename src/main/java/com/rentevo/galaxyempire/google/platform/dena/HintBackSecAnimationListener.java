/*
 * Half of the banner view's endless cycle; HintFrontSecAnimationListener is the other half, and
 * the end of each one's animation starts the other's.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.view.animation.Animation;

/**
 * Banner: when its alternate animation ends, the in animation starts again.
 */
class HintBackSecAnimationListener implements Animation.AnimationListener {

	final DeNAMainStoreActivity activity;

	HintBackSecAnimationListener(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.bannerView.clearAnimation();
		// bannerAnimIndex goes back to 0 before the in animation starts, so it names the running
		// one.
		activity.bannerAnimIndex = 0;
		activity.bannerView.startAnimation(activity.bannerInAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
