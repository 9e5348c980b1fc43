/*
 * Chains the top banner's animations. When the running one ends it is cleared, topBannerAnimIndex
 * is set to 1 to record the switch, and topBannerOutAnim starts on the same view.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class StoreAnimationListener implements Animation.AnimationListener {

	final GvMainStoreActivity activity;
	
	StoreAnimationListener(GvMainStoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation a) {
		activity.topBanner.clearAnimation();
		activity.topBannerAnimIndex = 1;
		activity.topBanner.startAnimation(activity.topBannerOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
