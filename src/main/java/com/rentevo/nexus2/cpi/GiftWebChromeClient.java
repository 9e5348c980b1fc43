/*
 * Closes the hosting RentevoGiftActivity when page script asks to close the window; the web view's
 * context must be that activity, or the cast fails.
 */
package com.rentevo.nexus2.cpi;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The wall's close link calls window.close(), which closes the offer wall screen.
 */
class GiftWebChromeClient extends WebChromeClient {
	final GiftWebView webView;

	GiftWebChromeClient(GiftWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onCloseWindow(WebView window) {
		((RentevoGiftActivity) webView.context).close();
	}
}
