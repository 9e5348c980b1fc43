/*
 * Leaves the splash screen once its animation ends. It picks the next activity, hides the splash
 * root view, starts the next activity and then finishes the splash.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.rentevo.galaxyempire.google.activity.Tap4FunLogoActivity;
import com.rentevo.galaxyempire.google.activity.login.MainLoginActivity;
import com.rentevo.galaxyempire.google.platform.dena.LoginRalnevanActivity;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

class SplashAnimationListener implements Animation.AnimationListener {
	
	final SplashActivity activity;
	
	SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		Intent next = null;
        
		// A required update overrides the platform choice and always leads to Tap4FunLogoActivity.
		if ( GameHelper.updateRequired ) {
			
			next = new Intent(activity, Tap4FunLogoActivity.class);
		}
		else {
			
			switch ( GameConfig.platform ) {
				
				// Each platform has its own login screen. The four Rentevo variants share one, and
				// it opens with news shown.
				case DeNA:
					next = new Intent(activity, LoginRalnevanActivity.class);
					break;
				case Rentevo_GooglePlay:
				case Rentevo_SKT:
				case Rentevo_KT:
				case Rentevo_LGT:
					next = new Intent(activity, GvMainLoginActivity.class);
					next.putExtra("shownews", true);
					break;
				// Any other platform value falls back to MainLoginActivity, so next is never null
				// when it is started.
				default:			
					next = new Intent(activity, MainLoginActivity.class);
					break;
			}
		}
			
		activity.rootView.setVisibility(View.GONE);
		activity.startActivity(next);
		// Finishing removes the splash from the back stack, so pressing Back on the next screen
		// does not return here.
		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
