package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RegisterTermsWebViewClient extends WebViewClient
{
  final RegisterTermsActivity activity;

  RegisterTermsWebViewClient(RegisterTermsActivity paramRegisterTermsActivity)
  {
    this.activity = paramRegisterTermsActivity;
  }

  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    this.activity.loadingView.show();
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  public void onPageFinished(WebView paramWebView, String paramString)
  {
    // The web view is shown before the loading indicator is hidden.
    this.activity.webView.setVisibility(View.VISIBLE);
    this.activity.loadingView.hide();
    super.onPageFinished(paramWebView, paramString);
  }
}
