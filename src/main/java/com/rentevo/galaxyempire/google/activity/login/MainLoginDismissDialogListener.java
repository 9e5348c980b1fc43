package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

/**
 * Click handler that dismisses the MessageDialog it was built with and does nothing else, so the
 * activity stays open.
 */
class MainLoginDismissDialogListener implements View.OnClickListener {

    private final MessageDialog dialog;

    final MainLoginActivity activity;

    MainLoginDismissDialogListener(MainLoginActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
