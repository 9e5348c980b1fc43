/*
 * Click handler that, on any click, sends message code 18 with no payload and zero arguments
 * through the shared GvMessenger instance; the stored DrmAuthView is not used by onClick.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

import com.rentevo.lib.push.GvMessenger;

class ActionClickListener implements View.OnClickListener {

  final DrmAuthView manager;
  ActionClickListener(DrmAuthView manager) {
    this.manager = manager;
  }

  @Override
  public void onClick(View view) {
	  GvMessenger.getInstance().send(18, null, 0, 0);
  }
}
