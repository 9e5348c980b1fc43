/*
 * Runs once on the login activity's side: it shows the news address held first in the triple, then
 * clears newsMode and turns back on the guid and account buttons and clicks on the version text.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import com.rentevo.galaxyempire.google.utils.tuple.Triple;
import com.rentevo.lib.news.NewsBanner;

/**
 * News mode, 5 s in: the first news address is shown and the screen leaves news mode, so back and
 * the login buttons work again.
 */
class LoginNewsFollowupRunnable implements Runnable {

	final GvMainLoginActivity activity;
	private final Triple items;

	LoginNewsFollowupRunnable(GvMainLoginActivity activity, Triple items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		// The cast needs items.first to hold an Integer.
		NewsBanner.showNewsBanner(((Integer) items.first).intValue());
		activity.newsMode = false;
		activity.guidButton.setEnabled(true);
		activity.accountButton.setEnabled(true);
		activity.versionText.setClickable(true);
	}
}
