/*
 * Shows a busy indicator as a full-screen overlay on an activity: a translucent rounded square
 * with a system sync icon drawn on top. The icon is turned in 30-degree steps picked from the
 * clock at each draw. show and dismiss change visibility later, on the thread that built the view.
 */
package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnevan.android.utils.MLog;

public class LoadingView extends View {
	private static final String TAG = "LoadingView";
	private Handler mHandler;
	private Drawable mSpinner;

	/**
	 * Starts invisible and adds itself over the activity's content at full size. The Handler is
	 * tied to the looper of the calling thread.
	 */
	public LoadingView(Activity activity, View embedView) {
		super(activity);
		mHandler = new Handler();
		setVisibility(View.INVISIBLE);
		activity.addContentView(this, new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
		MLog.e(TAG, "addContentView()");
		mSpinner = getContext().getResources().getDrawable(android.R.drawable.ic_popup_sync);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		final int SCALE = 5;
		// Half-side of the square. Integer division comes first, so w=480 gives 480/80*5=30: a
		// 60px square with corner radius 6 and a spinner half-size of 18. Widths under 80 give 0.
		int hs = w / 80 * SCALE;
		int h = getHeight();
		// Background rectangle with rounded corners:
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(0x80000000);
		canvas.drawRoundRect(
				new RectF(w / 2 - hs, h / 2 - hs, w / 2 + hs, h / 2 + hs),
				hs / SCALE, hs / SCALE, bgPaint);

		// Spinner:
		int smallAngleIndex = (int) (System.currentTimeMillis() / 250) % 12;
		// The index advances every 250 ms through 0–11, so the icon makes a full turn every 3
		// seconds.
		int rotationAngle = smallAngleIndex * 30;
		canvas.rotate(rotationAngle, w / 2, h / 2);
		int sbw = hs / SCALE * 3;
		mSpinner.setBounds(w / 2 - sbw, h / 2 - sbw, w / 2 + sbw, h / 2 + sbw);
		mSpinner.draw(canvas);

		MLog.e(TAG, "onDraw");
	}
	
	/**
	 * Callable from any thread. The change is queued on the handler's thread.
	 */
	public void show() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				MLog.e(TAG, "set to visible");
			}
		});
	}
	
	public void dismiss() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.INVISIBLE);
				MLog.e(TAG, "set to invisible");
			}
		});
	}
}
