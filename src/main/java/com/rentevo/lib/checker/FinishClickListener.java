/*
 * Button handler that finishes the owner's activity from the dialog TaskChecker shows when the
 * network type check fails.
 */
package com.rentevo.lib.checker;

import android.app.Activity;
import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener
{
  final TaskChecker owner;

  FinishClickListener(TaskChecker owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ((Activity)this.owner.context).finish();
  }
}
