package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class RegisterFirstButtonListener
  implements View.OnClickListener
{
  final RegisterActivity activity;

  RegisterFirstButtonListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  public void onClick(View paramView)
  {
    // All four button listeners call the same dismissDialog, ignoring the clicked view.
    this.activity.dismissDialog();
  }
}
