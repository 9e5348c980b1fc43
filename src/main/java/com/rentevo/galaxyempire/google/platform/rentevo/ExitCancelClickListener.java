/*
 * Dismisses the MessageDialog passed to its constructor, so each exit dialog gets its own listener
 * built with it.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

/**
 * Only closes the exit dialog; the login screen stays as it is.
 */
class ExitCancelClickListener implements View.OnClickListener {

	final GvMainLoginActivity activity;
	private final MessageDialog dialog;

	ExitCancelClickListener(GvMainLoginActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
