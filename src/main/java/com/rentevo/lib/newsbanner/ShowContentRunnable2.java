/*
 * Main-thread task that refreshes the owner's PopupOverlayView; loadBanners posts it outside mode
 * 2.
 */
package com.rentevo.lib.newsbanner;

class ShowContentRunnable2 implements Runnable {
	final NewsAddressView owner;

	ShowContentRunnable2(final NewsAddressView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.contentView.refresh();
	}
}
