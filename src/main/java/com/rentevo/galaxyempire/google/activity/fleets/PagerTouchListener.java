/*
 * Turns a free horizontal drag on the missions pager into page snapping. indicatorState is the
 * 1-based current page, and page n starts at scroll x (n-1)*maxWidth. ACTION_DOWN, or the first
 * ACTION_MOVE after a release, records where the drag began. On ACTION_UP, a drag longer than
 * sideMargin moves one page within 1..slotCount, and anything shorter snaps back to the current
 * page.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener{
	final FleetsSendMissionsView v;
	
	PagerTouchListener(FleetsSendMissionsView v){
		this.v = v;
	}

	@Override
	public boolean onTouch(View v2, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.scrollPosition = v2.getScrollX();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			if(v.scrollEnabled){
				v.scrollPosition = v2.getScrollX();
				v.scrollEnabled = false;
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			// snap to the next or previous page once the drag passes the margin, else back to the current page
			float currentScrollX = v2.getScrollX();
			// For example, with maxWidth 300 and sideMargin 100, dragging on page 1 from 0 to 120
			// scrolls to 300 and sets page 2. Dragging only to 80 returns to 0.
			if(currentScrollX - v.scrollPosition > 0){
				if(currentScrollX - v.scrollPosition > v.sideMargin){
					if(v.indicatorState < v.slotCount){
						v.scrollView.smoothScrollTo(v.indicatorState*v.maxWidth, 0);
						v.indicatorState++;
						v.invalidate();
					}else{
						v.scrollView.smoothScrollTo((v.indicatorState-1)*v.maxWidth, 0);
					}
				}else{
					v.scrollView.smoothScrollTo((v.indicatorState-1)*v.maxWidth, 0);
				}
			}else if(v.scrollPosition - currentScrollX > 0){
				if(v.scrollPosition - currentScrollX > v.sideMargin){
					if(v.indicatorState > 1){
						v.scrollView.smoothScrollTo((v.indicatorState-2)*v.maxWidth, 0);
						--v.indicatorState;
						v.invalidate();
					}else{
						v.scrollView.smoothScrollTo((v.indicatorState-1)*v.maxWidth, 0);
					}
				}else{
					v.scrollView.smoothScrollTo((v.indicatorState-1)*v.maxWidth, 0);
				}
			}

			v.scrollEnabled = true;
			// Returning true keeps the scroll view's own onTouchEvent from handling the release,
			// so the snap is not overridden.
			return true;
		}
		return false;
	}

}
