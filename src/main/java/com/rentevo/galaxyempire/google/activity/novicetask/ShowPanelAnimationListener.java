/*
 * When the watched animation ends, this listener makes the activity's container visible and then
 * starts secondAnimation on it, so the panel appears only after the first animation finishes.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.view.View;
import android.view.animation.Animation;

class ShowPanelAnimationListener implements Animation.AnimationListener
{
	final MainNoviceTaskActivity activity;
	
	ShowPanelAnimationListener(MainNoviceTaskActivity a) {
		activity = a;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Visibility is set before the next animation starts, so the second animation plays on a
		// view that is already shown.
		activity.container.setVisibility(View.VISIBLE);
		activity.container.startAnimation(activity.secondAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
			
	}

	@Override
	public void onAnimationStart(Animation animation) {
			
	}
}
