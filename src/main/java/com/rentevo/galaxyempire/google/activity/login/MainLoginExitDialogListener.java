package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;

import com.rentevo.galaxyempire.google.platform.dena.LoginRalnevanActivity;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

/**
 * Exit confirmation handler for the main login screen, holding the dialog to close and the
 * activity to finish.
 */
class MainLoginExitDialogListener implements View.OnClickListener {

    private final MessageDialog dialog;

    final MainLoginActivity activity;

    MainLoginExitDialogListener(MainLoginActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Closes the dialog and this activity, then the Ralnevan login screen if one is open.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
        if (LoginRalnevanActivity.current != null) {
            // The static reference is cleared after finishing, so it no longer points at a
            // finished activity and a second click skips it.
            LoginRalnevanActivity.current.finish();
            LoginRalnevanActivity.current = null;
        }
    }
}
