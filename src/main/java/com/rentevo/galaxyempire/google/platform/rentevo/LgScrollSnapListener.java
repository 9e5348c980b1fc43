/*
 * Snaps the item scroll view to one of three pages on release. The touch-down position is kept in
 * fadeAlpha, and the chosen page goes to animState before updateIndicators runs.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.MotionEvent;
import android.view.View;

import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Same snapping rules as MainStoreSnapTouchListener: scrollOffset, scaledWidth and scaledHeight are the three pages,
 * scaledTopOffset the drag threshold.
 */
class LgScrollSnapListener implements View.OnTouchListener {

	final GvLGMainStoreActivity activity;

	LgScrollSnapListener(GvLGMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.fadeAlpha = v.getScrollX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float currentValue = v.getScrollX();
			int page;
			// A drag longer than scaledTopOffset moves one page in its direction; otherwise the
			// start page holds. Example: a start of 900 in the last band, a release at 850 and an
			// offset of 80 make only 50 back, so page 3.
			if (activity.fadeAlpha < GameHelper.scaleValue(400)) {
				page = (currentValue - activity.fadeAlpha) > activity.scaledTopOffset ? 2 : 1;
			} else if (activity.fadeAlpha < GameHelper.scaleValue(780)) {
				if (currentValue > activity.fadeAlpha) {
					page = (currentValue - activity.fadeAlpha) > activity.scaledTopOffset ? 3 : 2;
				} else {
					page = (activity.fadeAlpha - currentValue) > activity.scaledTopOffset ? 1 : 2;
				}
			} else {
				page = (activity.fadeAlpha - currentValue) > activity.scaledTopOffset ? 2 : 3;
			}
			activity.itemScrollView.smoothScrollTo(page == 1 ? activity.scrollOffset : page == 2 ? activity.scaledWidth : activity.scaledHeight, 0);
			activity.animState = page;
			activity.updateIndicators();
			// Returns true only for the release; other events pass on to the scroll view.
			return true;
		}
		return false;
	}
}
