/*
 * When its animation ends, this listener sets the activity's arrow state to 1 and starts the
 * arrow's fade-out animation, the opposite phase to ImageSlideBackListener.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.animation.Animation;

class ImageSlideForwardListener implements Animation.AnimationListener {

  final MainStoreActivity activity;

  ImageSlideForwardListener(MainStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    // The finished animation is dropped before the next one is attached to the same view.
    activity.arrowView.clearAnimation();
    activity.arrowAnimState = 1;
    activity.arrowView.startAnimation(activity.arrowFadeOutAnim);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }
}
