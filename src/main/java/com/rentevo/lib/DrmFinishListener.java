/*
 * Dialog button listener that simply finishes the handler's GvDrmActivity, whichever button was
 * pressed, without launching anything.
 */
package com.rentevo.lib;

import android.content.DialogInterface;

class DrmFinishListener implements DialogInterface.OnClickListener {

    final GvDrmActivityHandler handler;

    DrmFinishListener(GvDrmActivityHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
    }

}
