/*
 * A frame that fills itself with an inflated layout and keeps a progress count that addProgress
 * only adds to.
 */
package com.ralnevan.android.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SplashView extends FrameLayout {
	private int mProgressCount;
	
	public void addProgress(int dv) {
		mProgressCount += dv;
	}
	
	public SplashView(Context context, int layout_id) {
		super(context);
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(layout_id, null);
		// -1 is MATCH_PARENT for both width and height.
		this.addView(v, new FrameLayout.LayoutParams(-1,-1));
	}
}
