/*
 * Turns a horizontal drag on the bottom bar's scroll view into a settle motion. Down, and the
 * first move of a drag, store the start offset and start time on the shared PlanetBottomBar. Up
 * measures the slide and derives speed, frame count and deceleration from it. It then either snaps
 * the view to 0 or to slideWidthDp, or starts a ScrollFlingTimer or ScrollReturnTimer. barState is
 * set to 1 when heading to 0 and to 2 when heading to slideWidthDp.
 */
package com.rentevo.galaxyempire.google;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class BottomBarTouchListener implements OnTouchListener {
	final PlanetBottomBar bar;
	
	BottomBarTouchListener(PlanetBottomBar parent) {
		bar = parent;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bar.scrollX = view.getScrollX();
			// touchStartY holds the starting scroll offset, not a y coordinate; on release it is
			// compared with touchStartX.
			bar.touchStartY = bar.scrollX;
			bar.animationStartTime = System.currentTimeMillis();
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {

			if(bar.visible)	{ //first move of a drag: record where and when it started
				bar.scrollX = view.getScrollX();
				bar.touchStartY = bar.scrollX;
				bar.visible = false;
				bar.animationStartTime = System.currentTimeMillis();
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			bar.touchStartX = view.getScrollX();
			bar.lastToggleTime = System.currentTimeMillis();
			long dt = (long) (bar.lastToggleTime - bar.animationStartTime);
			Log.d("test", "test:" + dt);
			
			// The slide distance and a doubled speed in pixels per ms; e.g. 200 px in 100 ms gives
			// slide_v 4, and with slideWidthDp 600, frameCount is 150.
			float slide_d = bar.touchStartX - bar.touchStartY;
			float slide_v = Math.abs(slide_d) / dt * 2;
			bar.frameCount = (int) (bar.slideWidthDp / slide_v);
			float d = bar.slideWidthDp - Math.abs(slide_d);
			
			float slide_a;
			if(bar.frameCount > 900) {
				bar.frameCount = 900;
			}
			
			// This deceleration covers the remaining distance d in frameCount steps.
			slide_a = d * 2 / (bar.frameCount * bar.frameCount);
			Log.d("test", "test: a=" + slide_a);
			
			// Start offsets at or above 960 match neither branch, so the view stays where the
			// finger left it.
			if(bar.scrollX < 300.0F)
			{		
				if(bar.touchStartX - bar.scrollX < bar.marginDp)
				{
					bar.scrollView.smoothScrollTo(0, 0);
					bar.barState = 1;
				}
				else
				{
					new ScrollFlingTimer(this, bar.frameCount, 20, slide_v, slide_d, slide_a).start();
					bar.barState = 2;
				}
			}
			else if(bar.scrollX < 960.0F)
			{		
				if(bar.scrollX - bar.touchStartX > bar.marginDp)	
				{
					new ScrollReturnTimer(this, bar.frameCount, 20, slide_v, slide_d, slide_a).start();
					bar.barState = 1;
				}
				else
				{
					bar.scrollView.smoothScrollTo(bar.slideWidthDp, 0);
					bar.barState = 2;
				}
			}
			
			bar.updateArrowAnimation();
			// Re-arms the first-move capture for the next drag.
			bar.visible = true;
			return true;
		}
		
		return false;
	}
}
