/*
 * One half of the bottom banner's blink cycle. When an animation it listens to ends, it starts
 * bottomBannerInAnim and sets bottomBannerAnimIndex to 0. MainStoreBlinkOnListener is its
 * counterpart and starts the out animation.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class MainStoreBlinkOffListener implements Animation.AnimationListener {

	final GvMainStoreActivity activity;
	
	MainStoreBlinkOffListener(GvMainStoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {

		activity.bottomBanner.clearAnimation();
		activity.bottomBannerAnimIndex = 0;
		activity.bottomBanner.startAnimation(activity.bottomBannerInAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
