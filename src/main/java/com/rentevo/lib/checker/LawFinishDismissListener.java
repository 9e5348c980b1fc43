/*
 * Dismiss handler that finishes the owner's activity whenever the warning dialog about blocked
 * packages or a checksum mismatch closes.
 */
package com.rentevo.lib.checker;

import android.app.Activity;
import android.content.DialogInterface;

class LawFinishDismissListener
  implements DialogInterface.OnDismissListener
{
  final TaskChecker owner;

  LawFinishDismissListener(TaskChecker owner)
  {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    ((Activity)this.owner.context).finish();
  }
}
