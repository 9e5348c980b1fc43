/*
 * Waits for the login buttons' entrance animation to end, then plays the intro menu effect through
 * the shared BuildingEffects sound engine.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;

import org.cocos2d.sound.SoundEngine;

/**
 * Plays the menu sound, preloaded by the activity, once the login buttons have come in.
 */
class GuidEnterAnimListener implements Animation.AnimationListener {

	final GvMainLoginActivity activity;

	GuidEnterAnimListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation a) {
		SoundEngine soundEngine = BuildingEffects.getInstance().getSoundEngine();
		// The effect plays only while the sound setting is on; with sound off the animation ends
		// silently.
		if (soundEngine.isSoundOn())
			soundEngine.playEffect(activity, R.raw.main_intro_menu);
	}

	@Override
	public void onAnimationRepeat(Animation a) {
	}

	@Override
	public void onAnimationStart(Animation a) {
	}
}
