/*
 * Applies timer updates to the ResearchTimerItem carried in each message: what 17 sets its
 * progress from arg1, and what 18 shows arg1 formatted by GameHelper.formatDuration as the
 * remaining time.
 */
package com.rentevo.galaxyempire.google.activity.building.research;

import android.os.Handler;
import android.os.Message;

import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.ResearchTimerItem;

class ResearchProgressHandler extends Handler {

	final ResearchTechActivity activity;

	ResearchProgressHandler(ResearchTechActivity researchTechActivity) {
		super();
		activity = researchTechActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 17: // progress update
			((ResearchTimerItem) message.obj).setProgress(message.arg1);
			break;
		case 18: // remaining time update
			((ResearchTimerItem) message.obj).setRestTime(
					GameHelper.formatDuration(message.arg1));
			break;
		// Any other code falls back to Handler's default handling.
		default:
			super.handleMessage(message);
			break;
		}
	}
}
