/*
 * Adds nothing to CNUIWebView, so it also has JavaScript enabled from construction on.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;

import com.ralnevan.android.cn.widget.CNUIWebView;

/**
 * Web view for the JP platform's pages, the same as the CN one.
 */
public class JPUIWebView extends CNUIWebView {
	public JPUIWebView(Context context) {
		super(context);
	}
}
