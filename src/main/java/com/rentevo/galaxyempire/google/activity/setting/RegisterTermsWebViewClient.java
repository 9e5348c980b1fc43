/*
 * Drives the terms activity's loading indicator from page-load events: it appears when a page
 * starts loading, and when loading finishes the web view is revealed and the indicator hidden.
 * Each callback then defers to the default WebViewClient handling.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RegisterTermsWebViewClient extends WebViewClient
{
  final RegisterTermsActivity activity;

  RegisterTermsWebViewClient(RegisterTermsActivity activity)
  {
    this.activity = activity;
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    this.activity.loadingView.show();
    super.onPageStarted(view, url, favicon);
  }

  public void onPageFinished(WebView view, String url)
  {
    // The web view is shown before the loading indicator is hidden.
    this.activity.webView.setVisibility(View.VISIBLE);
    this.activity.loadingView.hide();
    super.onPageFinished(view, url);
  }
}
