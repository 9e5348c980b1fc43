/*
 * Dialog button listener that closes the dialog, logs the message it was built with, and then
 * finishes the owning MMPayActivity.
 */
package com.sydelix.mmpay;

import android.content.DialogInterface;

import com.ralnevan.android.utils.MLog;

// 结束按钮
class FinishOnClickListener
  implements DialogInterface.OnClickListener {

    final MMPayActivity activity;
    final String        message;

    FinishOnClickListener(MMPayActivity activity, String message) {
      this.activity = activity;
      this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      MLog.i("xyz", "msg==" + message);
      activity.finish();
    }
  }
