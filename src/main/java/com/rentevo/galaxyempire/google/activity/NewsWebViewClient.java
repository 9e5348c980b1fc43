/*
 * Ties the WebView's page loading to NewsActivity's views: it shows the loading indicator when a
 * page starts and reveals the WebView when a page finishes.
 */
package com.rentevo.galaxyempire.google.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient
{
	final NewsActivity activity;

	NewsWebViewClient(final NewsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override 
    public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		activity.loadingView.show();
		super.onPageStarted(view, url, favicon);
    }
	
	@Override
    public void onPageFinished(WebView view, String url)
	{
		// The WebView becomes visible only here, after the page has finished loading.
		activity.webView.setVisibility(View.VISIBLE);
		activity.loadingView.hide();
		super.onPageFinished(view, url);
   }
}
