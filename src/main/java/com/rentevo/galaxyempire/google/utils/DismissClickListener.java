/*
 * Dismisses the dialog it was given on click; MessageDialog installs it on the confirm button by
 * default, and setConfirmListener replaces it.
 */
package com.rentevo.galaxyempire.google.utils;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	private final MessageDialog dialog;
	final MessageDialog owner;

	DismissClickListener(MessageDialog owner, MessageDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
