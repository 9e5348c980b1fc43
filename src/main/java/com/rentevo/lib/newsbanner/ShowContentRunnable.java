/*
 * Posted by BannerWebViewClient two seconds after a page starts loading; it shows the close button
 * and the panel's indicators.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class ShowContentRunnable implements Runnable
{
	final BannerWebViewClient client;
	
	ShowContentRunnable (BannerWebViewClient client)
	{
		this.client = client;
	}

	public void run() 
	{
		client.webView.parent.closeButton.setVisibility(View.VISIBLE);
		((NewsBannerPanel)client.webView.getParent()).showIndicators();
	}
	
	
}
