/*
 * When the fade starts, touch on the locate bar is turned off. When it ends, firstLayout is set,
 * the locate bar's position is reset to -1 values, and the top bar starts its in-animation.
 */
package com.rentevo.galaxyempire.google;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class PlanetFadeListener implements AnimationListener {
	final PlanetActivity activity;
	PlanetFadeListener(PlanetActivity parent) {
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
		activity.firstLayout = true;
		activity.locateBar.setPosition(-1, -1, -1);
		activity.topBar.startAnimation(activity.topBarInAnim);
	}
}
