package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class RentevoMailClickListener
  implements View.OnClickListener
{
  final SettingRentevoMailActivity activity;

  RentevoMailClickListener(SettingRentevoMailActivity paramSettingRentevoMailActivity)
  {
    this.activity = paramSettingRentevoMailActivity;
  }

  public void onClick(View paramView)
  {
    // Any click calls openHomepage on the activity; the clicked view is not used.
    this.activity.openHomepage();
  }
}
