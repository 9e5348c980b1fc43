/*
 * When the animation this listener watches ends, it starts the activity's thirdAnimation on the
 * same container, chaining one animation into the next.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.view.animation.Animation;

class ChainAnimationListener implements Animation.AnimationListener
{
	final MainNoviceTaskActivity activity;
	
	ChainAnimationListener(MainNoviceTaskActivity a) {
		activity = a;
	}
	
	/**
	 * Only the end event is handled. The repeat and start callbacks do nothing, so a repeating
	 * animation would not trigger the chain until it finally ends.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.container.startAnimation(activity.thirdAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
