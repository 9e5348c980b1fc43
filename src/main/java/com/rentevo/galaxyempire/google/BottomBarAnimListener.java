/*
 * Animation listener for the planet bottom bar: while an animation runs, the bar intercepts its
 * children's touches, and once it ends, sliding is enabled again.
 */
package com.rentevo.galaxyempire.google;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class BottomBarAnimListener implements AnimationListener {
	final PlanetBottomBar bar;
	BottomBarAnimListener(PlanetBottomBar parent) {
		bar = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		bar.setInterceptChildTouch(true);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		bar.slideEnabled = true;
	}
}
