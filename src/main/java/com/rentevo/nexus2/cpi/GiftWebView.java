/*
 * A WebView with JavaScript enabled and overlay scrollbars. Both constructors, for code and for
 * layout inflation, install the gift WebView and Chrome clients and pass this view to each.
 */
package com.rentevo.nexus2.cpi;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GiftWebView extends WebView {

	Context context;
	
	public GiftWebView(final Context context) {
		super(context);
		this.context = context;
		this.getSettings().setJavaScriptEnabled(true);
		this.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );
		this.setupClients();

	}
	
    public GiftWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.getSettings().setJavaScriptEnabled(true);
        this.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );
        this.setupClients();
    }	

	/**
	 * Called from both constructors, so every new view gets fresh client instances bound to
	 * itself.
	 */
	boolean setupClients() {
	
		this.setWebViewClient( new GiftWebViewClient(this) );
		this.setWebChromeClient( new GiftWebChromeClient(this) );

		return true;
	}	
}
