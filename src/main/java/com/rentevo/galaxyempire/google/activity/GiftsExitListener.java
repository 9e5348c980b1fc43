/*
 * Makes GiftsActivity's content layout visible once the animation it is attached to ends; start
 * and repeat do nothing. contentLayout is read from the activity at that moment, so the field must
 * already be set by then.
 */
package com.rentevo.galaxyempire.google.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Attached to exitAnim, the last step of the chain set up in initAnimations. When it ends, the
 * content stays shown.
 */
class GiftsExitListener implements AnimationListener
{
	final GiftsActivity activity;
	
	GiftsExitListener(final GiftsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) 
	{
			this.activity.contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}
}
