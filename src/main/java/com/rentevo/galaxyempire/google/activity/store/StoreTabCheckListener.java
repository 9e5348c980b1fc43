/*
 * Passes the checked radio button's id straight to setQuantity, which maps ids to quantities.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.widget.RadioGroup;

class StoreTabCheckListener implements RadioGroup.OnCheckedChangeListener {

  final StoreBuyActivity activity;

  StoreTabCheckListener(StoreBuyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

    activity.setQuantity(checkedId);
  }
}
