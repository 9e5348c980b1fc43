/*
 * Applies list-item updates posted with a FleetItemView in msg.obj. One case passes arg1 straight
 * to the progress display, and the other formats arg1 as a duration for the remaining-time label.
 * Every other message code falls through to the default Handler behavior.
 */
package com.rentevo.galaxyempire.google.activity.building.fleet;

import android.os.Handler;
import android.os.Message;

import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.FleetItemView;

class FleetMessageHandler extends Handler {
    final FleetConstructActivity activity;

    FleetMessageHandler(FleetConstructActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // progress update
            case 17:
                ((FleetItemView) msg.obj).setProgress(msg.arg1);
                break;
            // remaining time update
            case 18:
                ((FleetItemView) msg.obj).setRestTime(GameHelper.formatDuration(msg.arg1));
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
