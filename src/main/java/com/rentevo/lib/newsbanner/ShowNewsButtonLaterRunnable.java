/*
 * Delayed task posted by SlideOutEndListener that shows the tab button again 500 ms after a bottom
 * strip has finished closing.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class ShowNewsButtonLaterRunnable implements Runnable {
  
  final SlideOutEndListener parentListener;
  
  ShowNewsButtonLaterRunnable(SlideOutEndListener parentListener) {
    this.parentListener = parentListener;
  }
  
  @Override
  public void run() {
    parentListener.owner.newsButton.setVisibility(View.VISIBLE);
  }
}
