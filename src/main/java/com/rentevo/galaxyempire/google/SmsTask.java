/*
 * Acts only when the top bar's animation on PlanetActivity ends. The bar stops intercepting child
 * touches and, if a PlanetScene instance exists, its scrolling is turned on. Unlike
 * SlideInListener, it does not check GameHelper.inPlanetScene first.
 */
package com.rentevo.galaxyempire.google;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;

/**
 * Ends the top bar's slide-in: its children take touches again and the planet map scrolls.
 */
class SmsTask implements AnimationListener {
	final PlanetActivity activity;
	SmsTask(PlanetActivity parent) {
		activity = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.topBar.setInterceptChildTouch(false);
		if (PlanetScene.getInstance() != null) {
			PlanetScene.getInstance().setScrollEnabled(true);
		}
	}
}
