/*
 * Opens a single-choice dialog of the activity's channel names, preselecting the index held by
 * channelPicker, which also receives the choice. The dialog's list view is stored on the activity
 * before the dialog is shown.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.app.AlertDialog;
import android.view.View;

class PaymentChannelClickListener implements View.OnClickListener {

	final DcnBuyDarkMaterialActivity activity;

	PaymentChannelClickListener(DcnBuyDarkMaterialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
	            .setTitle("选择支付渠道")
	            .setSingleChoiceItems(activity.channelNames,
	                    activity.channelPicker.getSelectedIndex(),
	                    activity.channelPicker);

	    AlertDialog dlg = builder.create();

	    activity.listView = dlg.getListView();

	    dlg.show();
	}
}
