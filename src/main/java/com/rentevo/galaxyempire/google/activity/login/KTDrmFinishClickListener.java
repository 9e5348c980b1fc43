/*
 * Dialog button handler that finishes the KTDrmActivity it was built with, whichever button was
 * pressed.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.DialogInterface;

class KTDrmFinishClickListener implements DialogInterface.OnClickListener {

    final KTDrmActivity activity;

    KTDrmFinishClickListener(KTDrmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
