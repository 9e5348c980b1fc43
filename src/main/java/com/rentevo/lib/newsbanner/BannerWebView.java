/*
 * A JavaScript-enabled WebView that shows one banner page inside a NewsAddressView. loadBanner
 * stores the banner in currentBanner before loading its url, and the attached BannerWebViewClient
 * later reads that banner and the shared urlBuffer when a page loads or a link is tapped.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rentevo.lib.news.BannerInfo;

class BannerWebView extends WebView
{
	final NewsAddressView parent;
	Context context;
	
	BannerInfo currentBanner;
	
    StringBuffer urlBuffer;    
	
	public BannerWebView ( NewsAddressView parent, Context context )
	{
		super( context );
		
		this.parent = parent;
		this.context = context;
		
		final WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled( true );
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		attachClients();
		// Zero is fully transparent, so what lies behind shows until the page draws.
		this.setBackgroundColor( 0 );
		
		this.setId( parent.addressId );
	}
	
	public void loadBanner( BannerInfo banner )
	{
		currentBanner = banner;
		
		loadUrl( currentBanner.url );
	}
	
	boolean attachClients()
	{
		this.setWebViewClient( new BannerWebViewClient(this) );
		this.setWebChromeClient( new BannerChromeClient(this) );
		
		return true;
	}
}
