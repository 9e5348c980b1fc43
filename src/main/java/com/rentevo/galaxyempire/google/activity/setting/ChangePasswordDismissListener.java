/*
 * When the attached view is clicked, dismisses the dialog returned by the activity's buildDialog
 * and then closes the activity with finish.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.view.View;

class ChangePasswordDismissListener
  implements View.OnClickListener
{
  final ChangePasswordActivity activity;

  ChangePasswordDismissListener(ChangePasswordActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.buildDialog().dismiss();
    this.activity.finish();
  }
}
