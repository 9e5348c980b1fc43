/*
 * Main-thread task that slides the owner's strip to its closed position and, in mode 2, stops
 * banner rotation and schedules a redisplay.
 */
package com.rentevo.lib.newsbanner;

class CloseBannerRunnable implements Runnable {
	final NewsAddressView owner;

	CloseBannerRunnable(NewsAddressView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		// Bottom strips (position 1) close with slideOutAnimation, which sinks 120 dp, while top
		// strips close with slideInAnimation, which rises 120 dp.
		if (owner.position == 1) {
			owner.startAnimation(owner.slideOutAnimation);
		} else {

			owner.startAnimation(owner.slideInAnimation);
		}

		if (owner.mode == 2) {
			owner.flipper.stopFlipping();
			owner.setRedisplayTimer(owner.addressData.redisplayRate);

		}
		System.out.println("closeNewsBanner");
	}

}
