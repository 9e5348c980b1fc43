/*
 * Positive-button handler for the exit prompt: it dismisses the dialog, finishes this activity and
 * the shared game activity if one is set, then ends the whole process.
 */
package com.sydelix.account.activity;

import android.content.DialogInterface;

import com.ralnevan.android.cn.GlobalVAR;

class ExitClickListener implements DialogInterface.OnClickListener {

		final BaseActivity activity;

		ExitClickListener(BaseActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
			if (GlobalVAR.gameActivity != null){
				GlobalVAR.gameActivity.finish();
			}
			
			// Ends the process right after the finish calls, so lifecycle callbacks that finish
			// would schedule may never run.
			System.exit(0);
		}
	}
