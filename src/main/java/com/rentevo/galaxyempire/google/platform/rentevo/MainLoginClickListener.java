/*
 * Forwards every click to the login activity's openPrivacyPolicy, whichever view was clicked.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

class MainLoginClickListener implements View.OnClickListener {

	final GvMainLoginActivity activity;
	
	MainLoginClickListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openPrivacyPolicy();
	}
}
