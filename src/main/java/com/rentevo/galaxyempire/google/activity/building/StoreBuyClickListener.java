/*
 * Click listener for a MessageDialog button that opens StoreBuyActivity from the held
 * BuildingManageActivity.
 */
package com.rentevo.galaxyempire.google.activity.building;

import android.content.Intent;
import android.view.View;

import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

class StoreBuyClickListener implements View.OnClickListener {
	final BuildingManageActivity activity;
	private final MessageDialog dialog;

	StoreBuyClickListener(final BuildingManageActivity activity,
			final MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, StoreBuyActivity.class);
		activity.startActivity(intent);
		// Dismissal follows startActivity, so the dialog closes as the store screen is launched.
		dialog.dismiss();
	}
};
