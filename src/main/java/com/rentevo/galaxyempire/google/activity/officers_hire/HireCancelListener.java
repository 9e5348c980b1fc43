package com.rentevo.galaxyempire.google.activity.officers_hire;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

/**
 * Negative-button handler for the hire confirmation dialog. It only dismisses the dialog, and
 * nothing is sent.
 */
class HireCancelListener implements View.OnClickListener
{
	final OfficersHireActivity activity;
	private final MessageDialog dialog;
	
	HireCancelListener(OfficersHireActivity a, MessageDialog d) {
		activity = a;
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
