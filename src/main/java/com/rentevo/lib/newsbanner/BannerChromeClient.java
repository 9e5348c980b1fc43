package com.rentevo.lib.newsbanner;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BannerChromeClient extends WebChromeClient
{
	final BannerWebView webView;
	
	BannerChromeClient(BannerWebView webView)
	{
		super();
		this.webView = webView;
	}
	
    //called to inform the application of loading progress
    @Override
    public void onProgressChanged( WebView view, int newProgress )
    {
    }
}
