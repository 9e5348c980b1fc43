package com.rentevo.galaxyempire.google.activity.setting;

import android.widget.CompoundButton;

class RegisterCheckChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final RegisterActivity activity;

  RegisterCheckChangeListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // The new checked state is not passed on; updateButtonState takes no argument.
    this.activity.updateButtonState();
  }
}
