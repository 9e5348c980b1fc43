/*
 * Forwards each click, with the clicked view, to the login activity's onGEBTNCLick.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.View;

class GuidButtonClickListener implements View.OnClickListener {

	final GvMainLoginActivity activity;

	GuidButtonClickListener(GvMainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onGEBTNCLick(v);
	}
}
