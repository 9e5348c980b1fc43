/*
 * Closes the registration activity's dialog through dismissDialog whenever the attached view is
 * clicked, ignoring the view argument.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class RegisterSecondButtonListener
  implements View.OnClickListener
{
  final RegisterActivity activity;

  RegisterSecondButtonListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.dismissDialog();
  }
}
