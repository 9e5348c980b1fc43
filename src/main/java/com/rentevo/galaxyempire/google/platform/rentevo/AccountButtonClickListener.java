/*
 * Passes the clicked view unchanged to the login activity's onGEBTNCLick, which picks the action;
 * this class holds no state beyond the activity.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

/**
 * Shares onGEBTNCLick with GuidButtonClickListener; the clicked view tells the two apart.
 */
class AccountButtonClickListener implements View.OnClickListener {

	final GvMainLoginActivity activity;

	AccountButtonClickListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onGEBTNCLick(v);
	}
}
