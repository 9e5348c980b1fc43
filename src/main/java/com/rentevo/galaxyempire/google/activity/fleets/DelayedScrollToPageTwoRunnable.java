/*
 * Runnable that smooth-scrolls the missions pager to its second page, x = maxWidth, and sets the
 * page indicator to 2.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

class DelayedScrollToPageTwoRunnable implements Runnable {

	final FleetsSendMissionsView v;
	
	DelayedScrollToPageTwoRunnable(FleetsSendMissionsView v){
		this.v = v;
	}

	@Override
	public void run() {
		v.scrollView.smoothScrollTo(v.maxWidth, 0);
		v.indicatorState = 2;
	}

}
