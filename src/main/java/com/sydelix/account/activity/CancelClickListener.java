/*
 * Negative-button handler for the exit prompt: it only dismisses the dialog and leaves the
 * activity running; the stored activity is never read.
 */
package com.sydelix.account.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

		final BaseActivity activity;

		CancelClickListener(BaseActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
