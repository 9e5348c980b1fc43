/*
 * Single-choice handler for the payment channel dialog. It remembers the chosen index, copies that
 * entry's name into the activity's channel field and its code into channelCode, and then closes
 * the dialog.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.content.DialogInterface;

class ChannelSelectListener implements DialogInterface.OnClickListener {

	final DcnBuyDarkMaterialActivity activity;
	private int selectedIndex = 0;

	public ChannelSelectListener(DcnBuyDarkMaterialActivity activity,
	        int selectedIndex) {
		this.activity = activity;
		this.selectedIndex = selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setSelectedIndex(which);
		// channelNames and channelCodes must be parallel arrays that can be indexed by which.
		activity.channelInput.setText(activity.channelNames[which]);
		activity.channelCode = activity.channelCodes[which];
		dialog.dismiss();
	}
}
