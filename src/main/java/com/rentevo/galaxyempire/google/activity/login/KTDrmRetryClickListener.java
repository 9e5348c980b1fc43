/*
 * Handles the button of a KT DRM result dialog by dismissing the dialog and then branching on the
 * result code given at construction.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentevo.galaxyempire.google.platform.rentevo.GvDrmLicensingActivity;

class KTDrmRetryClickListener implements DialogInterface.OnClickListener {

    final KTDrmActivity activity;
    private final int resultCode;

    KTDrmRetryClickListener(KTDrmActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // RESULT_OK kills the whole app process at once, not just this activity; any other code
        // opens GvDrmLicensingActivity and finishes this activity.
        if (Activity.RESULT_OK == resultCode) {
            //Process Kill
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Intent myIntent = new Intent(activity, GvDrmLicensingActivity.class);
            activity.startActivity(myIntent);
            activity.finish();
        }
    }
}
