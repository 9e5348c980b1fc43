/*
 * Broadcast receiver that puts the activity into its background state on any intent, whatever its
 * action.
 */
package com.rentevo.galaxyempire.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlanetReceiver extends BroadcastReceiver {
	final PlanetActivity activity;
	PlanetReceiver(PlanetActivity parent) {
		activity = parent;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.enterBackground();
	}
}
