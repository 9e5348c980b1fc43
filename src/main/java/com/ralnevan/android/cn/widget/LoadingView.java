/*
 * Shows a busy indicator as a full-screen overlay added to an activity's content: a translucent
 * rounded square with a sync icon rotated at its centre. It starts invisible, and show and dismiss
 * post visibility changes through a handler. The icon's angle is read from the clock on each draw.
 */
package com.ralnevan.android.cn.widget;

import android.app.Activity;
import android.content.res.Resources;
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
	private Drawable mSpinner;
	private Handler mHandler;
	
	public LoadingView(Activity activity, View targetView) {
		super(activity);
		// The handler is bound to the constructing thread's looper, so visibility changes run
		// there whichever thread calls show or dismiss.
		mHandler = new Handler();
		this.setVisibility(View.INVISIBLE);
		activity.addContentView(this, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		MLog.e(TAG, "addContentView()");
		Resources r = getContext().getResources();
		mSpinner = r.getDrawable(android.R.drawable.ic_popup_sync);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int w = this.getWidth();
		// Sizes scale with width: at 480 px wide, unit is 6, giving a 60 px square and a 36 px
		// icon.
		int unit = w / 80;
		int h = this.getHeight();
		// Draw black background window
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x80000000);
		RectF rect = new RectF(w / 2 - unit * 5, h / 2 - unit * 5, w / 2 + unit * 5, h / 2 + unit * 5);
		canvas.drawRoundRect(rect, unit, unit, paint );
		// Draw CW spinner
		int degree = (int)(System.currentTimeMillis() /250);
		// Moves through twelve 30-degree positions, one every 250 ms; at 1000 ms, 4 % 12 * 30
		// gives 120.
		degree = degree % 12 * 30;
		canvas.rotate(degree, w / 2, h / 2);
		mSpinner.setBounds(w / 2 - unit * 3, h / 2 - unit * 3, w / 2 + unit * 3, h / 2 + unit * 3);
		mSpinner.draw(canvas);
		MLog.e(TAG, "onDraw");
	}
	
	public void show() {
		mHandler.post(new Runnable() {
			public void run(){
				setVisibility(View.VISIBLE);
				MLog.e(TAG, "set to visible");
			}
		});		
	}
	public void dismiss() {
		mHandler.post(new Runnable() {
			public void run(){
				setVisibility(View.INVISIBLE);
				MLog.e(TAG, "set to invisible");
			}
		});
	}

}
