/*
 * Dialog button listener that, on any button, has the handler's GvDrmActivity close itself and
 * launch the game through callGameActivity.
 */
package com.rentevo.lib;

import android.content.DialogInterface;

class DrmCallbackListener implements DialogInterface.OnClickListener {

    final GvDrmActivityHandler handler;

    DrmCallbackListener(GvDrmActivityHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.callGameActivity();
    }

}
