/*
 * A one-shot receiver: on its first broadcast it unregisters itself from the activity and then
 * calls onUnlocked.
 */
package com.rentevo.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by GvActivity while the keyguard hides it: the first unlock reaches onUnlocked once.
 */
class UserPresentReceiver extends BroadcastReceiver {
	final GvActivity activity;

	UserPresentReceiver(GvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistering before the callback means a later broadcast cannot call onUnlocked again.
		activity.unregisterReceiver(this);
		activity.onUnlocked();
	}
}
