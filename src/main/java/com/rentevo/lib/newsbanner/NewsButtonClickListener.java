/*
 * Click handler for the strip's tab button that toggles the strip: a nonzero margin on the
 * anchored edge means closed, so it opens, and a zero margin means open, so it closes.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;
import android.widget.FrameLayout;

class NewsButtonClickListener implements View.OnClickListener {
  final NewsAddressView owner;

  NewsButtonClickListener(NewsAddressView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {

    System.out.println("Click buttonNewsTxt");

    FrameLayout.LayoutParams viewLayout = (FrameLayout.LayoutParams) owner.getLayoutParams();
    // Bottom strips check bottomMargin and top strips topMargin, the same edges OpenBannerRunnable
    // zeroes and the slide end listeners set back to -120 dp.
    if(owner.position == 1) {
      if( viewLayout.bottomMargin != 0 ) {
        owner.openBanner();
      } else {
        owner.closeBanner();
      }
    } else {
      if( viewLayout.topMargin != 0 ) {
        owner.openBanner();
      } else {
        owner.closeBanner();
      }
    }
  }
}
