/*
 * Acts only when the bottom bar's slide-in ends: the bar stops intercepting its children's touches
 * and slideEnabled is cleared. Planet scrolling is turned back on only while GameHelper reports
 * the planet scene and a PlanetScene instance exists; the getInstance check skips the call when
 * there is no instance.
 */
package com.rentevo.galaxyempire.google;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * The counterpart of BottomBarAnimListener: once the bar is in, its children take touches, it
 * does not slide in again until it has slid out, and on the planet scene the map scrolls.
 */
class SlideInListener implements AnimationListener {
	final PlanetBottomBar bar;
	SlideInListener(PlanetBottomBar parent) {
		bar = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		bar.setInterceptChildTouch(false);
		bar.slideEnabled = false;
		if (GameHelper.inPlanetScene && PlanetScene.getInstance() != null) {
			PlanetScene.getInstance().setScrollEnabled(true);
		}
	}
}
