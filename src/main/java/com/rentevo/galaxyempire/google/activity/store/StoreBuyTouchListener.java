/*
 * While a buy button is pressed, every buy button except the pressed one is disabled. All of them
 * are re-enabled on release or cancel.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.MotionEvent;
import android.view.View;

class StoreBuyTouchListener implements View.OnTouchListener {

  final StoreBuyActivity activity;

  StoreBuyTouchListener(StoreBuyActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      activity.disableBuyButtons();
      view.setEnabled(true);
    } else if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      activity.enableBuyButtons();
    }

    // Returning false leaves click handling to the view itself.
    return false;
  }
}
