/*
 * Moves event progress onto the radar activity's widgets on the thread that created this handler.
 * RadarActivity.onNotification posts what 17 with a percentage or what 18 with remaining seconds,
 * and this handler writes them into the progress bar, the percent text or the rest time text.
 */
package com.rentevo.galaxyempire.google.activity.building.radar;

import android.os.Handler;
import android.os.Message;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

class RadarHandler extends Handler {
    final RadarActivity activity;

    RadarHandler(RadarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // update the progress bar
            case 17:
                // arg1 is progress times 100, truncated; for example, 0.427 arrives as 42.
                activity.progressBar.setProgress((int) msg.arg1);
                activity.progressText.setText(String.format(activity.getResources().getString(R.string.percent), msg.arg1));
                break;

            // update the rest time
            case 18:
                activity.restTimeText.setText(GameHelper.formatDuration(msg.arg1));
                break;

            default:
                super.handleMessage(msg);
        }
    }
}
