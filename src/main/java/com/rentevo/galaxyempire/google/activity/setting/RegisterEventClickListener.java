package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class RegisterEventClickListener
  implements View.OnClickListener
{
  final RegisterActivity activity;

  RegisterEventClickListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Any click on the attached view calls submitRegistration; the view is ignored.
    this.activity.submitRegistration();
  }
}
