/*
 * A ListView whose touch handling a flag can switch off: while setInterceptTouch(true) is in
 * effect, the list claims every touch before its rows see it and consumes it without scrolling.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListView extends ListView {
	/* When set, the list consumes all touch events */
	private boolean interceptTouch = false;
	
	public CustomListView(Context context) {
		super(context);
	}
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override 
    public void onTouchModeChanged(boolean isInTouchMode) {
        super.onTouchModeChanged(isInTouchMode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	// Returning true here takes the gesture away from the child rows, so their buttons get no
    	// touches.
    	return interceptTouch ? true : super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Consuming the event without calling super also stops scrolling and item clicks.
    	return interceptTouch ? true : super.onTouchEvent(event);
    }
    
    public void setInterceptTouch(boolean intercept) {
    	interceptTouch = intercept;
    }
}
