package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FaqWebViewClient extends WebViewClient
{
  final FaqActivity activity;

  FaqWebViewClient(FaqActivity paramFaqActivity)
  {
    this.activity = paramFaqActivity;
  }

  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    // The loading indicator is shown at every page start and hidden at every page finish.
    this.activity.loadingView.show();
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  public void onPageFinished(WebView paramWebView, String paramString)
  {
    this.activity.loadingView.hide();
    super.onPageFinished(paramWebView, paramString);
  }
}
