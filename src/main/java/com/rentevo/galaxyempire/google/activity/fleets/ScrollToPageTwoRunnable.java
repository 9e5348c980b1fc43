/*
 * Runnable that jumps the missions pager to page two with a smooth scroll to x = maxWidth, and
 * records indicator state 2.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

class ScrollToPageTwoRunnable implements Runnable {

	final FleetsSendMissionsView v;
	
	ScrollToPageTwoRunnable(FleetsSendMissionsView v){
		this.v = v;
	}

	@Override
	public void run() {
		v.scrollView.smoothScrollTo(v.maxWidth, 0);
		v.indicatorState = 2;
	}

}
