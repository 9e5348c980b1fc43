/*
 * When its animation ends, this listener removes the effect view from the content layout and
 * re-enables the buy buttons, so buying stays blocked until the effect finishes.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.animation.Animation;

class StoreRemoveViewListener implements Animation.AnimationListener {

  final StoreBuyActivity activity;

  StoreRemoveViewListener(StoreBuyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    activity.contentLayout.removeView(activity.effectView);
    activity.enableBuyButtons();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }
}
