/*
 * Runs when the animation it listens to ends, after ThirdAnimationListener has started
 * fourthAnimation. The activity's isWelcome flag, read at the end of the animation rather than the
 * start, chooses showGreeting when it is set and showWaiting otherwise.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.view.animation.Animation;

/**
 * When the panel animations are over, the guide starts: the greeting for a welcome, otherwise
 * the current quests are fetched.
 */
class FourthAnimationListener implements Animation.AnimationListener
{
	final MainNoviceTaskActivity activity;
	
	FourthAnimationListener(MainNoviceTaskActivity a) {
		activity = a;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.isWelcome) {
			activity.showGreeting();
		} else {
			activity.showWaiting();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
