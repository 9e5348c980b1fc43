/*
 * Closes the given MessageDialog when its button is clicked, without opening anything else;
 * RadarActivity uses it as the negative button of the resource-shortage dialog.
 */
package com.rentevo.galaxyempire.google.activity.building.radar;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

class DismissDialogListener implements View.OnClickListener {
    final RadarActivity activity;
    private final MessageDialog dialog;

    DismissDialogListener(RadarActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
