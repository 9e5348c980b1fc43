/*
 * Acts as the positive button of RadarActivity's resource-shortage dialog: it opens the store
 * purchase screen, then closes the dialog it was given.
 */
package com.rentevo.galaxyempire.google.activity.building.radar;

import android.content.Intent;
import android.view.View;

import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

class StoreRedirectListener implements View.OnClickListener {
    final RadarActivity activity;
    private final MessageDialog dialog;

    StoreRedirectListener(RadarActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, StoreBuyActivity.class);
        // The activity is the intent's context, so the store screen is pushed onto the radar
        // screen's task.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
