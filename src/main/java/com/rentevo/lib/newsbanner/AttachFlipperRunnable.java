/*
 * Main-thread task that adds the owner's flipper only if it is not already a child, then raises
 * the close button above it.
 */
package com.rentevo.lib.newsbanner;

class AttachFlipperRunnable implements Runnable {

	final NewsAddressView owner;

	AttachFlipperRunnable(NewsAddressView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.findViewById(owner.flipperId) == null) {
			owner.addView(owner.flipper);
		}
		owner.closeButton.bringToFront();
	}
}
