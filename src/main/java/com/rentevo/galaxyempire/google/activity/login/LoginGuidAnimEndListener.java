/*
 * When the animation ends, sets the activity's selectedServer to the page adapter's server at
 * index 0. Start and repeat events are ignored, so nothing changes before the animation finishes.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

class LoginGuidAnimEndListener implements Animation.AnimationListener
{
	final LoginGuidActivity activity;
	
	LoginGuidAnimEndListener(LoginGuidActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation arg0){}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationEnd(Animation arg0) 
	{
		activity.selectedServer = activity.pageAdapter.getServerAt(0);
	}
}
