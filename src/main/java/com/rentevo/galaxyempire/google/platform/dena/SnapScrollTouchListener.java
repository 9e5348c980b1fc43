/*
 * Snaps the store's horizontal scroll to one of three pages when the finger lifts, and records the
 * page in layoutState for updateAnimations.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.view.MotionEvent;
import android.view.View;

import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Same snapping rules as MainStoreSnapTouchListener: scrollOffset, contentWidth and contentHeight are the three pages,
 * topMargin the drag threshold.
 */
class SnapScrollTouchListener implements View.OnTouchListener {

	final DeNAMainStoreActivity activity;

	SnapScrollTouchListener(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// scrollRatio keeps the scroll position at touch-down. DOWN and MOVE return false, so
			// the view keeps scrolling with the finger.
			activity.scrollRatio = v.getScrollX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float currentValue = v.getScrollX();
			int page;
			// The start position picks the page: below scaleValue(400) it is page 1, below
			// scaleValue(780) page 2, otherwise page 3. Example: a start of 100 in the first band,
			// a release at 300 and a topMargin of 150 give a move of 200, which is over 150, so
			// page 2.
			if (activity.scrollRatio < GameHelper.scaleValue(400)) {
				page = (currentValue - activity.scrollRatio) > activity.topMargin ? 2 : 1;
			} else if (activity.scrollRatio < GameHelper.scaleValue(780)) {
				if (currentValue > activity.scrollRatio) {
					page = (currentValue - activity.scrollRatio) > activity.topMargin ? 3 : 2;
				} else {
					page = (activity.scrollRatio - currentValue) > activity.topMargin ? 1 : 2;
				}
			} else {
				page = (activity.scrollRatio - currentValue) > activity.topMargin ? 2 : 3;
			}
			activity.scrollView.smoothScrollTo(page == 1 ? activity.scrollOffset : page == 2 ? activity.contentWidth : activity.contentHeight, 0);
			activity.layoutState = page;
			activity.updateAnimations();
			return true;
		}
		return false;
	}
}
