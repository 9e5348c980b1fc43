/*
 * Chains the planet screen's animations: when the slide-in starts, the top bar intercepts its
 * children's touches, and when it ends, the locate bar plays locateInAnim.
 */
package com.rentevo.galaxyempire.google;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class PlanetSlideInListener implements AnimationListener 
{
	final PlanetActivity activity;
	PlanetSlideInListener(PlanetActivity parent) {
		activity = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		activity.topBar.setInterceptChildTouch(true);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.locateBar.startAnimation(activity.locateInAnim);
	}
}
