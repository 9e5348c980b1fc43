package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class RegisterFirstButtonListener
  implements View.OnClickListener
{
  final RegisterActivity activity;

  RegisterFirstButtonListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // All four button listeners call the same dismissDialog, ignoring the clicked view.
    this.activity.dismissDialog();
  }
}
