/*
 * Full-size frame that inflates the given layout as its only child and keeps a running progress
 * count that addProgress adds to.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class SplashView extends FrameLayout {

	public SplashView(Context context, int layoutId) {
		super(context);
		this.addView(LayoutInflater.from(context).inflate(layoutId, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private int mProgressCount;

	public void addProgress(int count) {
		mProgressCount += count;
	}
}
