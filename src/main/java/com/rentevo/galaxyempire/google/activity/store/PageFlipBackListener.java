/*
 * When its animation ends, this listener sets the activity's notice state to 0 and slides the
 * notice view back in with noticeSlideInAnim.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.animation.Animation;

class PageFlipBackListener implements Animation.AnimationListener {

  final MainStoreActivity activity;

  PageFlipBackListener(MainStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    // The view is cleared first, so the ended animation no longer holds it.
    activity.noticeView.clearAnimation();
    activity.noticeAnimState = 0;
    activity.noticeView.startAnimation(activity.noticeSlideInAnim);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }
}
