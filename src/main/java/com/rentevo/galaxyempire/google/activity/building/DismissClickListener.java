/*
 * Click listener that dismisses the MessageDialog given at construction whenever its view is
 * clicked.
 */
package com.rentevo.galaxyempire.google.activity.building;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

class DismissClickListener implements View.OnClickListener {
	final BuildingManageActivity activity;
	private final MessageDialog dialog;

	DismissClickListener(final BuildingManageActivity activity,
			final MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
};
