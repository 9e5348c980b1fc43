/*
 * Shows the news address held second in the shared triple and changes no activity state, so news
 * mode stays on until LoginNewsFollowupRunnable ends it.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import com.rentevo.galaxyempire.google.utils.tuple.Triple;
import com.rentevo.lib.news.NewsBanner;

/**
 * News mode, 2.5 s in: the second news address of the triple is shown.
 */
class LoginNewsRunnable implements Runnable {

	final GvMainLoginActivity activity;
	private final Triple items;

	LoginNewsRunnable(GvMainLoginActivity activity, Triple items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		// The cast needs items.second to hold an Integer.
		NewsBanner.showNewsBanner(((Integer) items.second).intValue());
	}
}
