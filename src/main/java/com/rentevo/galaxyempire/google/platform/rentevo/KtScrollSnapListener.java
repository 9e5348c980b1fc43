/*
 * Settles the store's horizontal scroll on one of three pages when a drag ends, then stores the
 * page in arrowState and refreshes the arrows.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.MotionEvent;
import android.view.View;

import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Same snapping rules as MainStoreSnapTouchListener: scrollOffset, panelWidth and panelHeight are the three pages,
 * slideStep the drag threshold.
 */
class KtScrollSnapListener implements View.OnTouchListener {

	final GvKTMainStoreActivity activity;

	KtScrollSnapListener(GvKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.scrollRatio = v.getScrollX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A drag back from page 1, or forward from page 3, leaves the page as it is. Example:
			// a start of 600 in the middle band and a release at 420, with slideStep at 100, is a
			// move of 180 back, past the step, so page 1.
			float currentValue = v.getScrollX();
			int page;
			if (activity.scrollRatio < GameHelper.scaleValue(400)) {
				page = (currentValue - activity.scrollRatio) > activity.slideStep ? 2 : 1;
			} else if (activity.scrollRatio < GameHelper.scaleValue(780)) {
				if (currentValue > activity.scrollRatio) {
					page = (currentValue - activity.scrollRatio) > activity.slideStep ? 3 : 2;
				} else {
					page = (activity.scrollRatio - currentValue) > activity.slideStep ? 1 : 2;
				}
			} else {
				page = (activity.scrollRatio - currentValue) > activity.slideStep ? 2 : 3;
			}
			activity.scrollView.smoothScrollTo(page == 1 ? activity.scrollOffset : page == 2 ? activity.panelWidth : activity.panelHeight, 0);
			activity.arrowState = page;
			activity.updateArrows();
			// Consuming the release keeps the view from handling it itself, so the smooth scroll
			// decides where it rests.
			return true;
		}
		return false;
	}
}
