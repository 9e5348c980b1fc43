package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class RentevoMailClickListener
  implements View.OnClickListener
{
  final SettingRentevoMailActivity activity;

  RentevoMailClickListener(SettingRentevoMailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Any click calls openHomepage on the activity; the clicked view is not used.
    this.activity.openHomepage();
  }
}
