/*
 * Sends any click on the attached view to the activity's sendSupportMail, without looking at which
 * view was clicked.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class OtherMailClickListener
  implements View.OnClickListener
{
  final SettingOtherMailActivity activity;

  OtherMailClickListener(SettingOtherMailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.sendSupportMail();
  }
}
