/*
 * Any click on the attached view calls the registration activity's dismissDialog; the view passed
 * in is not used.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class RegisterFourthButtonListener
  implements View.OnClickListener
{
  final RegisterActivity activity;

  RegisterFourthButtonListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.dismissDialog();
  }
}
