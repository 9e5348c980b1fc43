/*
 * Click handler that only dismisses the activity's current dialog and leaves every other field of
 * the activity untouched.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

class SktDismissClickListener implements android.view.View.OnClickListener {
	
	final GvSKTMainStoreActivity activity;
	
	SktDismissClickListener(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		activity.dialog.dismiss();
	}

}
