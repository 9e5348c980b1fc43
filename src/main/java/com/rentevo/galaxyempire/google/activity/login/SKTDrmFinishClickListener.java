package com.rentevo.galaxyempire.google.activity.login;

import android.content.DialogInterface;

/**
 * Dialog button handler that finishes its SKTDrmActivity, whichever button was pressed.
 */
class SKTDrmFinishClickListener implements DialogInterface.OnClickListener {

    final SKTDrmActivity activity;

    SKTDrmFinishClickListener(SKTDrmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
