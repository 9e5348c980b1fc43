/*
 * Chains the panel animations: when the one it listens to ends, the container starts
 * fourthAnimation. Both container and fourthAnimation are read from the activity at that moment,
 * so they must be set by then.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.view.animation.Animation;

/**
 * When thirdAnimation ends, this starts fourthAnimation on the container, the last step of the
 * panel animations.
 */
class ThirdAnimationListener implements Animation.AnimationListener
{
	final MainNoviceTaskActivity activity;
	
	ThirdAnimationListener(MainNoviceTaskActivity a) {
		activity = a;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.container.startAnimation(activity.fourthAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
