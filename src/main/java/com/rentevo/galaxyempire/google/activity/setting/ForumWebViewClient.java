/*
 * Keeps the forum activity in step with its web view: a page start shows the loading indicator,
 * and a page finish hides it, reveals the web view, enables refresh, records the current URL and
 * moves focus to the web view.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ForumWebViewClient extends WebViewClient
{
  final ForumActivity activity;

  ForumWebViewClient(ForumActivity activity)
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
    // The web view appears only after a page has finished loading.
    this.activity.forumWebView.setVisibility(View.VISIBLE);
    this.activity.refreshButton.setEnabled(true);
    // Back and forward are re-read from the web view's history after every finished page, so they
    // match it after each navigation.
    this.activity.backButton.setEnabled(this.activity.forumWebView.canGoBack());
    this.activity.forwardButton.setEnabled(this.activity.forumWebView.canGoForward());
    this.activity.currentUrl = this.activity.forumWebView.getUrl();
    this.activity.forumWebView.requestFocus();
    super.onPageFinished(view, url);
  }
}
