/*
 * Retry button handler: it marks the owner so the dismiss handler keeps the activity open, then
 * starts a fresh check on the same context.
 */
package com.rentevo.lib.checker;

import android.content.DialogInterface;

class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final TaskChecker owner;

  RetryClickListener(TaskChecker owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.retryRequested = true;
    new TaskChecker(this.owner.context).execute(new Object[0]);
  }
}
