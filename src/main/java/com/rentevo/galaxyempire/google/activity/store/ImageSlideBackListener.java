/*
 * When its animation ends, this listener sets the activity's arrow state to 0 and starts the
 * arrow's fade-in animation.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.animation.Animation;

class ImageSlideBackListener implements Animation.AnimationListener {

  final MainStoreActivity activity;

  ImageSlideBackListener(MainStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    // The finished animation is cleared first, so the new one starts on a view that no longer
    // holds the old one.
    activity.arrowView.clearAnimation();
    activity.arrowAnimState = 0;
    activity.arrowView.startAnimation(activity.arrowFadeInAnim);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }
}
