/*
 * Listens to the flipper's fade-in, so that each time a banner view finishes appearing it is
 * either skipped or counted as one impression.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;
import android.view.animation.Animation;

class FlipperAnimationListener implements Animation.AnimationListener {
	final NewsAddressView owner;
	FlipperAnimationListener(NewsAddressView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		View v = owner.flipper.getCurrentView();
		// A banner button with no drawable has nothing to show, so the flipper advances at once
		// and the next fade-in ends here again.
		if (v instanceof NewsBannerButton && ((NewsBannerButton)v).getDrawable() == null) {
			owner.flipper.showNext();
		} else {
			// Children that are not banner buttons are neither skipped nor counted.
			if (v instanceof NewsBannerButton) {
				((NewsBannerButton)v).banner.increaseImpressionCount();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
