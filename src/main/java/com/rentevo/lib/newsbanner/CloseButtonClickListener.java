/*
 * Click handler for the strip's close button; it only queues a close through the owner's
 * closeBanner.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
  final NewsAddressView owner;

  CloseButtonClickListener(NewsAddressView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.closeBanner();
  }
}
