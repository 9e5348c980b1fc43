/*
 * When an animation it listens to ends, it restarts the top banner from topBannerInAnim and resets
 * topBannerAnimIndex to 0. The old animation is cleared first, so only the new one stays on the
 * view.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

class MainStoreLoopAnimListener implements Animation.AnimationListener {
	
	final GvMainStoreActivity activity;
	
	MainStoreLoopAnimListener(GvMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.topBanner.clearAnimation();
		activity.topBannerAnimIndex = 0;
		activity.topBanner.startAnimation(activity.topBannerInAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
