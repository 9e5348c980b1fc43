/*
 * Hands the banner view from its in animation to the alt one; HintBackSecAnimationListener closes
 * the loop.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.view.animation.Animation;

/**
 * Banner: when its in animation ends, the alternate animation starts.
 */
class HintFrontSecAnimationListener implements Animation.AnimationListener {

	final DeNAMainStoreActivity activity;

	HintFrontSecAnimationListener(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.bannerView.clearAnimation();
		// 1 marks the alt animation as running; bannerAnimIndex and the started animation change
		// together.
		activity.bannerAnimIndex = 1;
		activity.bannerView.startAnimation(activity.bannerAltAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
