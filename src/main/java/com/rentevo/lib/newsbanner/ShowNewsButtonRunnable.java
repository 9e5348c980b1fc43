/*
 * Delayed task posted by SlideInEndListener that shows the tab button again 500 ms after a top
 * strip has finished closing.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class ShowNewsButtonRunnable implements Runnable {
  
  final SlideInEndListener parentListener;
  
  ShowNewsButtonRunnable(SlideInEndListener parentListener) {
    this.parentListener = parentListener;
  }
  
  @Override
  public void run() {
    parentListener.owner.newsButton.setVisibility(View.VISIBLE);
  }
}
