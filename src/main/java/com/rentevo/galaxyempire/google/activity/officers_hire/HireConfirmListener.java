package com.rentevo.galaxyempire.google.activity.officers_hire;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

/**
 * Positive-button handler for the hire confirmation dialog. It closes the dialog, then asks the
 * activity to hire using the stored view id.
 */
class HireConfirmListener implements View.OnClickListener
{
	final OfficersHireActivity activity;
	private final MessageDialog dialog;
	/**
	 * This is the id of the view that opened the dialog; hireOfficers uses it to decide which cost
	 * text to read.
	 */
	private final int officerId;
	
	HireConfirmListener(OfficersHireActivity a, MessageDialog d, int id) {
		activity = a;
		dialog = d;
		officerId = id;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.hireOfficers(officerId);
	}
}
