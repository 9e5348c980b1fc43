/*
 * The other half of the bottom banner's blink cycle. When an animation it listens to ends, it sets
 * bottomBannerAnimIndex to 1 and starts bottomBannerOutAnim. MainStoreBlinkOffListener is its
 * counterpart and starts the in animation.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class MainStoreBlinkOnListener implements Animation.AnimationListener {

	final GvMainStoreActivity activity;
	
	MainStoreBlinkOnListener(GvMainStoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {

		activity.bottomBanner.clearAnimation();
		activity.bottomBannerAnimIndex = 1;		
		activity.bottomBanner.startAnimation(activity.bottomBannerOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
