/*
 * Countdown timer that moves the bottom bar's scroll view back toward 0. It mirrors the fling
 * formula, measured down from slideWidthDp.
 */
package com.rentevo.galaxyempire.google;

import android.os.CountDownTimer;

class ScrollReturnTimer extends CountDownTimer {
	private final float velocity;
	private final float distance;
	private final float deceleration;
	final BottomBarTouchListener touchHandler;
	
	ScrollReturnTimer(BottomBarTouchListener parent, long millisInFuture, long countDownInterval, 
			float slideV, float slideD, float slideA) {
		super(millisInFuture, countDownInterval);
		
		touchHandler = parent;
		velocity = slideV;
		distance = slideD;
		deceleration = slideA;
	}
	
	@Override
	public void onFinish() {
		// Ends with a smooth scroll to 0.
		touchHandler.bar.scrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// With slideWidthDp 960, v 4, distance 200, a 0.01 and elapsed 20, this gives 960 - 200 -
		// 40 - 2 = 718; no clamp is applied.
		float scrollPos = - velocity / 2 * (touchHandler.bar.frameCount - millisUntilFinished) 
				- Math.abs(distance) 
				+ touchHandler.bar.slideWidthDp
				- deceleration * (touchHandler.bar.frameCount - millisUntilFinished) * (touchHandler.bar.frameCount - millisUntilFinished) / 2;
		touchHandler.bar.scrollView.scrollTo((int) scrollPos, 0);
	}
}
