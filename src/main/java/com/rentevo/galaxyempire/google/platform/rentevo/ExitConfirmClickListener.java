/*
 * Calls finish on the login activity it was given; nothing else happens on this click.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

/**
 * The exit dialog's positive button closes the login screen, and with it the game.
 */
class ExitConfirmClickListener implements View.OnClickListener {

	final GvMainLoginActivity activity;

	ExitConfirmClickListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
