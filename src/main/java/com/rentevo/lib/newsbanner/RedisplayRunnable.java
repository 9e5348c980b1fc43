/*
 * Timer task run after a close: it reopens the strip while the view is still expanded, and
 * otherwise flags this address's news as new so the next show() opens it.
 */
package com.rentevo.lib.newsbanner;

import com.rentevo.lib.news.NewsData;

class RedisplayRunnable implements Runnable {

	final NewsAddressView owner;

	RedisplayRunnable(NewsAddressView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		if (owner.expanded) {
			owner.openBanner();
		} else {
			NewsData.getInstance().savePrefInt(owner.addressId + "isNewNews", 1);
		}
	}
}
