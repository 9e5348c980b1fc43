/*
 * Chains the login logo's animations: when the watched animation ends, the logo's finished
 * animation is cleared and the activity's secondaryAnim starts on the same view.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

/** 애니메이션 발생시, 동작을 정의 */
class BlinkAnimationListener implements Animation.AnimationListener {

	final GvMainLoginActivity activity;
	
	BlinkAnimationListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation a) {
		activity.logoView.clearAnimation();
		activity.logoView.startAnimation(activity.secondaryAnim);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
}
