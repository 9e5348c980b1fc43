/*
 * Keeps http and https links inside the web view and hands every other scheme to the system as a
 * view intent.
 */
package com.rentevo.nexus2.cpi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Pages of the offer wall stay in it; a link of another kind (a store or an app) opens outside.
 */
class GiftWebViewClient extends WebViewClient {
	final GiftWebView webView;

	GiftWebViewClient(GiftWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the page itself.
		if (url.startsWith("http"))
			return false;
		try {
			webView.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// Returns true even when no app takes the link, so the WebView never tries to load a
		// non-web scheme.
		return true;
	}
}
