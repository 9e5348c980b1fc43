/*
 * Continues the dialog's animation chain: when the middle animation ends, it starts the exit
 * animation on the same layout. The other callbacks do nothing.
 */
package com.rentevo.galaxyempire.google.activity;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class GiftsHideListener  implements AnimationListener {
	final GiftsActivity activity;
	GiftsHideListener(final GiftsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
			activity.contentLayout.startAnimation(activity.exitAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
