/*
 * Handles the end of the news dialog's enter animation by keeping the layout visible and starting
 * the middle animation. The start and repeat callbacks do nothing.
 */
package com.rentevo.galaxyempire.google.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class NewsRevealListener implements AnimationListener
{
	final NewsActivity activity;
	
	NewsRevealListener(final NewsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) 
	{
			// Keeps the layout visible in the gap between the enter and middle animations.
			this.activity.contentLayout.setVisibility(View.VISIBLE);
			this.activity.contentLayout.startAnimation(this.activity.middleAnim);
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
