/*
 * Chains two logo animations: when the current one ends, clears it from the logo view and starts
 * the activity's outroAnim on that same view. Start and repeat events do nothing.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

class LoginGuidBlinkListener implements Animation.AnimationListener
{
	final LoginGuidActivity activity;
	
	LoginGuidBlinkListener(LoginGuidActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation arg0) 
	{

	}

	@Override
	public void onAnimationRepeat(Animation arg0) 
	{

	}

	@Override
	public void onAnimationEnd(Animation arg0) 
	{
		activity.logoView.clearAnimation();
		activity.logoView.startAnimation(activity.outroAnim);
	}
}
