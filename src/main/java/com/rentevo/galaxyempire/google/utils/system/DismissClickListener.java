/*
 * A click handler that closes the MessageDialog it was built with. GEActivity attaches it to the
 * "later" button of both update dialogs.
 */
package com.rentevo.galaxyempire.google.utils.system;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

/** Just dismisses the dialog provided in the constructor. */
class DismissClickListener implements View.OnClickListener {
    final GEActivity activity;
    private final MessageDialog dialog;

    DismissClickListener(final GEActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
