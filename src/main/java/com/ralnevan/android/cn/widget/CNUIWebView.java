/*
 * Turns JavaScript on in the constructor, so every instance can run page scripts from the moment
 * it is made.
 */
package com.ralnevan.android.cn.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * Web view for the platform's pages, which run scripts.
 */
public class CNUIWebView extends WebView {
	public CNUIWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
