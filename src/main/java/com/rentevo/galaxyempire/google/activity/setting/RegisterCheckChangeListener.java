package com.rentevo.galaxyempire.google.activity.setting;

import android.widget.CompoundButton;

class RegisterCheckChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final RegisterActivity activity;

  RegisterCheckChangeListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // The new checked state is not passed on; updateButtonState takes no argument.
    this.activity.updateButtonState();
  }
}
