/*
 * Sends the radar on/off request when the toggle is tapped, passing the toggle's checked state and
 * the activity as the callback.
 */
package com.rentevo.galaxyempire.google.activity.building.radar;

import android.view.View;

import com.rentevo.galaxyempire.google.network.RequestManager;

class ToggleClickListener implements View.OnClickListener {
    final RadarActivity activity;

    ToggleClickListener(RadarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RequestManager.getInstance().sendToggleRadar(activity.buildingData,
                Boolean.valueOf(activity.toggleButton.isChecked()), activity);
        // Stays disabled until RadarActivity.onItem or onIndex handles the server reply, which
        // blocks repeat requests.
        activity.toggleButton.setEnabled(false);
    }
}
