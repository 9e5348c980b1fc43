/*
 * Shows the FAQ activity's loading indicator when a page starts loading and hides it when loading
 * finishes, then passes each event on to the default WebViewClient handling.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FaqWebViewClient extends WebViewClient
{
  final FaqActivity activity;

  FaqWebViewClient(FaqActivity activity)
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
    this.activity.loadingView.hide();
    super.onPageFinished(view, url);
  }
}
