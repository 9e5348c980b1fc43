/*
 * Click handler on the panel's close button that hides the whole address view through the panel's
 * owner.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class HideBannerListener implements View.OnClickListener {

	final NewsBannerPanel owner;

	HideBannerListener(NewsBannerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.owner.hide();
	}
}
