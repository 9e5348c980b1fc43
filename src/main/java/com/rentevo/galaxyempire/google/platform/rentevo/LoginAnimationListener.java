/*
 * Ends the login screen's exit animation. It clears BuildingEffects' pending events, opens the
 * login activity's nextIntent and finishes that activity, and overridePendingTransition(0, 0)
 * comes after both so the switch plays no transition.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.animation.Animation;

import com.rentevo.galaxyempire.google.database.BuildingEffects;

import java.util.ArrayList;

class LoginAnimationListener implements Animation.AnimationListener {
	
	final GvMainLoginActivity activity;
	
	LoginAnimationListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation a) {
		BuildingEffects.getInstance().setPendingEvents((ArrayList)null);
		activity.startActivity(activity.nextIntent);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
}
