/*
 * Countdown timer that moves the bottom bar's scroll view toward slideWidthDp. It is built with
 * frameCount as its total milliseconds, so frameCount minus millisUntilFinished is the elapsed
 * time.
 */
package com.rentevo.galaxyempire.google;

import android.os.CountDownTimer;

class ScrollFlingTimer extends CountDownTimer {
	private final float velocity;
	private final float distance;
	private final float deceleration;
	final BottomBarTouchListener touchHandler;
	
	ScrollFlingTimer(BottomBarTouchListener parent, long millisInFuture, long countDownInterval, 
			float slideV, float slideD, float slideA) {
		super(millisInFuture, countDownInterval);
		
		touchHandler = parent;
		velocity = slideV;
		distance = slideD;
		deceleration = slideA;
	}
	
	@Override
	public void onFinish() {
		// The last step snaps exactly to the full slide width.
		touchHandler.bar.scrollView.scrollTo(touchHandler.bar.slideWidthDp, 0);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Skips a tick with zero elapsed time.
		if(millisUntilFinished != touchHandler.bar.frameCount) {
			// Start offset plus half-speed travel plus accelerated travel; e.g. v 4, distance 200,
			// a 0.01, elapsed 20 gives 40 + 200 + 2 = 242.
			float scrollPos = velocity * (touchHandler.bar.frameCount - millisUntilFinished) / 2 
					+ Math.abs(distance) 
					+ deceleration * (touchHandler.bar.frameCount - millisUntilFinished) * (touchHandler.bar.frameCount - millisUntilFinished) / 2;
			
			// Positions past slideWidthDp are clamped to it.
			if((int) scrollPos <= touchHandler.bar.slideWidthDp) {
				touchHandler.bar.scrollView.scrollTo((int) scrollPos, 0);
			}
			else {
				touchHandler.bar.scrollView.scrollTo(touchHandler.bar.slideWidthDp, 0);
			}
		}
	}
}
