/*
 * Handler that updates BuildingManageActivity's views from messages: what 17 puts arg1 into the
 * progress bar and the formatted progress text, what 18 shows arg1 as a formatted remaining
 * duration, and any other code goes to Handler's default handling.
 */
package com.rentevo.galaxyempire.google.activity.building;

import android.os.Handler;
import android.os.Message;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

class BuildingManageHandler extends Handler {
	final BuildingManageActivity activity;

	BuildingManageHandler(final BuildingManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Progress update
		case 17:
			activity.progressBar.setProgress(msg.arg1);
			activity.progressText.setText(String.format(
					activity.resources
							.getString(R.string.building_manage_progress_text),
					msg.arg1));
			break;
		// Remaining time update
		case 18:
			activity.restTimeText.setText(GameHelper
					.formatDuration((int) msg.arg1));
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

};
