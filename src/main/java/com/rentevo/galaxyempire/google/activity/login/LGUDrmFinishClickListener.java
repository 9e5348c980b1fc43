/*
 * Dialog button handler that finishes its LGUDrmActivity for any button, leaving the choice of
 * button unread.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.DialogInterface;

class LGUDrmFinishClickListener implements DialogInterface.OnClickListener {

    final LGUDrmActivity activity;

    LGUDrmFinishClickListener(LGUDrmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
