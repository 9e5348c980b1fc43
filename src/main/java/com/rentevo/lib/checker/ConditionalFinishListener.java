/*
 * Dismiss handler for the retry dialog: it finishes the owner's activity unless the Retry button
 * has already set the owner's retryRequested flag.
 */
package com.rentevo.lib.checker;

import android.app.Activity;
import android.content.DialogInterface;

class ConditionalFinishListener
  implements DialogInterface.OnDismissListener
{
  final TaskChecker owner;

  ConditionalFinishListener(TaskChecker owner)
  {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    if (!this.owner.retryRequested)
      ((Activity)this.owner.context).finish();
  }
}
