/*
 * Listens to the locate bar's slide-in on PlanetActivity. Touches on the bar are turned off when
 * the animation starts and back on when it ends, so a tap cannot land while the bar is moving.
 * firstLayout is also cleared at the end.
 */
package com.rentevo.galaxyempire.google;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * The locate bar takes touches once it has slid in; the next return to the planet slides it out
 * again (firstLayout false).
 */
class LocateSlideInListener implements AnimationListener {
	final PlanetActivity activity;
	LocateSlideInListener(PlanetActivity parent) {
		activity = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		activity.locateBar.setTouchEnabled(false);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.firstLayout = false;
		activity.locateBar.setTouchEnabled(true);
	}
}
