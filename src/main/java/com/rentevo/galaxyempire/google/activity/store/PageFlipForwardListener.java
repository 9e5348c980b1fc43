/*
 * When its animation ends, this listener sets the activity's notice state to 1 and starts
 * noticeSlideOutAnim on the notice view, mirroring PageFlipBackListener.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.animation.Animation;

class PageFlipForwardListener implements Animation.AnimationListener {

  final MainStoreActivity activity;

  PageFlipForwardListener(MainStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    // The finished animation is removed before the slide-out replaces it.
    activity.noticeView.clearAnimation();
    activity.noticeAnimState = 1;
    activity.noticeView.startAnimation(activity.noticeSlideOutAnim);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }
}
