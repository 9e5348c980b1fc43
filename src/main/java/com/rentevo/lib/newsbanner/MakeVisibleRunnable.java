/*
 * Main-thread task that sets the owner view to VISIBLE; show() posts it after loading banners.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class MakeVisibleRunnable implements Runnable {
  final NewsAddressView owner;
  MakeVisibleRunnable(NewsAddressView owner) {
    this.owner = owner;
  }
  @Override
  public void run() {
    owner.setVisibility(View.VISIBLE);
  }
}
