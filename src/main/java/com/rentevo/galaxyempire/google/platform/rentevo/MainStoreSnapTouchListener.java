/*
 * Turns a released horizontal drag into a snap to one of three scroll positions of the activity's
 * scrollView. The press records scrollX in scrollFraction. The release compares that value with
 * the new scrollX, picks a target and a panelMode of 1, 2 or 3, then has the activity update its
 * banners.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.MotionEvent;
import android.view.View;

import com.rentevo.galaxyempire.google.utils.GameHelper;

class MainStoreSnapTouchListener implements View.OnTouchListener {
	
	final GvMainStoreActivity activity;
	
	MainStoreSnapTouchListener(GvMainStoreActivity activity) {
		this.activity = activity;
	}

	// Snaps the scroller to one of three pages depending on where and how far it was dragged
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			
			activity.scrollFraction = v.getScrollX();
		}
		else if ( event.getAction() == MotionEvent.ACTION_UP ) {
			
			float currentValue = v.getScrollX();
			
			// The start zones split at scaled 400 and 780. Example: pressed at scaled 300 and
			// released more than baseDelay further right, it goes to designWidth with panelMode 2.
			// A shorter drag, or any drag to the left, goes back to state with panelMode 1.
			if ( activity.scrollFraction < GameHelper.scaleValue(400) ) {
				
				if ( (currentValue - activity.scrollFraction) > activity.baseDelay ) {
					
					activity.scrollView.smoothScrollTo(activity.designWidth, 0);
					activity.panelMode = 2;
				}
				else {
					
					activity.scrollView.smoothScrollTo(activity.state, 0);
					activity.panelMode = 1;
				}
			}
			else if ( activity.scrollFraction < GameHelper.scaleValue(780) ) {
				
				if ( currentValue > activity.scrollFraction ) {
					
					if ( (currentValue - activity.scrollFraction) > activity.baseDelay  ) {
						
						activity.scrollView.smoothScrollTo(activity.designHeight, 0);
						activity.panelMode = 3;
					}
					else {
						
						activity.scrollView.smoothScrollTo(activity.designWidth, 0);
						activity.panelMode = 2;
					}
				}
				else {	
					
					if ( (activity.scrollFraction - currentValue) > activity.baseDelay ) {
						
						activity.scrollView.smoothScrollTo(activity.state, 0);
						activity.panelMode = 1;
					}
					else {
						
						activity.scrollView.smoothScrollTo(activity.designWidth, 0);
						activity.panelMode = 2;
					}	
				}
			}
			else {
				
				if ( (activity.scrollFraction - currentValue) > activity.baseDelay ) {
					
					activity.scrollView.smoothScrollTo(activity.designWidth, 0);
					activity.panelMode = 2;
				}
				else {
					
					activity.scrollView.smoothScrollTo(activity.designHeight, 0);
					activity.panelMode = 3;
				}
			}
			
			activity.updateBannerVisibility();
			// Returning true marks the release as handled by this listener. Other actions return
			// false, so the view still scrolls normally while it is being dragged.
			return true;
		}
		
		return false;
	}
}
