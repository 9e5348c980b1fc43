/*
 * Applies the same three-position snapping as the main store, but drives the left and right arrows
 * instead of banners. The press stores scrollX in scrollRatio. The release picks a scroll target,
 * sets arrowState to 1, 2 or 3, and then calls updateArrows.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.view.MotionEvent;
import android.view.View;

import com.rentevo.galaxyempire.google.utils.GameHelper;

class SktSnapTouchListener implements View.OnTouchListener {
	
	final GvSKTMainStoreActivity activity;
	
	SktSnapTouchListener(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	// Snaps the scroller to one of three pages depending on where and how far it was dragged
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			
			activity.scrollRatio = v.getScrollX();
		}
		else if ( event.getAction() == MotionEvent.ACTION_UP ) {
			
			float currentValue = v.getScrollX();
			
			// Same snapping rules as MainStoreSnapTouchListener. The targets here are scrollX,
			// designWidth and designHeight, with offsetDp as the drag threshold.
			if ( activity.scrollRatio < GameHelper.scaleValue(400) ) {
				
				if ( (currentValue - activity.scrollRatio) > activity.offsetDp ) {
					
					activity.scrollView.smoothScrollTo(activity.designWidth, 0);
					activity.arrowState = 2;
				}
				else {
					
					activity.scrollView.smoothScrollTo(activity.scrollX, 0);
					activity.arrowState = 1;
				}
			}
			else if ( activity.scrollRatio < GameHelper.scaleValue(780) ) {
				
				// In the middle zone the drag direction decides. A forward drag goes to the third
				// position and a backward drag to the first, each only when the drag is longer
				// than offsetDp. A shorter drag stays at designWidth.
				if ( currentValue > activity.scrollRatio ) {
					
					if ( (currentValue - activity.scrollRatio) > activity.offsetDp  ) {
						
						activity.scrollView.smoothScrollTo(activity.designHeight, 0);
						activity.arrowState = 3;
					}
					else {
						
						activity.scrollView.smoothScrollTo(activity.designWidth, 0);
						activity.arrowState = 2;
					}
				}
				else {	
					
					if ( (activity.scrollRatio - currentValue) > activity.offsetDp ) {
						
						activity.scrollView.smoothScrollTo(activity.scrollX, 0);
						activity.arrowState = 1;
					}
					else {
						
						activity.scrollView.smoothScrollTo(activity.designWidth, 0);
						activity.arrowState = 2;
					}	
				}
			}
			else {
				
				// Pressed past the scaled 780 mark, only a leftward drag longer than offsetDp
				// leaves the third position. Example: scrollRatio 900, released at 850, offsetDp
				// 40. The 50-pixel drag is longer than 40, so it goes to designWidth with
				// arrowState 2.
				if ( (activity.scrollRatio - currentValue) > activity.offsetDp ) {
					
					activity.scrollView.smoothScrollTo(activity.designWidth, 0);
					activity.arrowState = 2;
				}
				else {
					
					activity.scrollView.smoothScrollTo(activity.designHeight, 0);
					activity.arrowState = 3;
				}
			}
			
			activity.updateArrows();
			return true;
		}
		
		return false;
	}
}
