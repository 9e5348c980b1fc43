/*
 * Launches the mail settings screen with a plain explicit intent that carries no extras; the held
 * login activity serves only as Context and launcher.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.content.Intent;
import android.view.View;

import com.rentevo.galaxyempire.google.activity.setting.SettingRentevoMailActivity;

/**
 * Opens SettingRentevoMailActivity over the login screen, which stays alive underneath.
 */
class SettingMailClickListener implements View.OnClickListener {

	final GvMainLoginActivity activity;
	
	SettingMailClickListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SettingRentevoMailActivity.class);
		activity.startActivity(intent);
	}
}
