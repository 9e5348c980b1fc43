/*
 * Listens to slideInAnimation, which for top strips is the closing slide, and when it ends
 * restores the closed margin and brings the tab button back after a delay.
 */
package com.rentevo.lib.newsbanner;

import android.view.animation.Animation;
import android.widget.FrameLayout;

class SlideInEndListener implements Animation.AnimationListener {

  final NewsAddressView owner;
  SlideInEndListener(NewsAddressView owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    FrameLayout.LayoutParams layoutParam;
    // A TranslateAnimation does not move the layout, so without setting topMargin back to -120 dp
    // the strip would return to its open position; bottom strips use this animation to open and
    // need nothing here.
    if (owner.position != 1) {
      layoutParam = (FrameLayout.LayoutParams) owner.getLayoutParams();
      layoutParam.topMargin = owner.dpToPx(-owner.animDistance);
      owner.setLayoutParams(layoutParam);

      owner.mainHandler.postDelayed(new ShowNewsButtonRunnable(this), 500);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
