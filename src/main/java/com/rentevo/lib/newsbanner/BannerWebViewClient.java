/*
 * Drives a BannerWebView's page lifecycle and link handling. Link taps never navigate inside the
 * view: a "close-pass" link hides the overlay and is forwarded to GvMessenger, and any other link
 * is opened externally with the banner id and detail parameters appended. When a page starts,
 * progress is shown in the parent NewsBannerPanel and the close button and indicators are
 * scheduled to appear two seconds later; when it finishes, progress is hidden, those controls
 * appear at once and the banner's counts are updated.
 */
package com.rentevo.lib.newsbanner;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rentevo.lib.push.GvMessenger;
import com.rentevo.lib.news.NewsData;
import com.rentevo.lib.util.DeviceInfo;

class BannerWebViewClient extends WebViewClient
{
	final BannerWebView webView;
	ProgressDialog progress= null;
	
	BannerWebViewClient(BannerWebView webView)
	{
		super();
		this.webView = webView;
		this.progress = new ProgressDialog(webView.getContext());
	}
	
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
        // close-pass 가 들어있으면 Overlay 를 숨기고 메신저로 전달합니다.
    	if ( url.contains( "close-pass" ) )
    	{        	   		 
    		webView.parent.hide();
    		GvMessenger.getInstance().send( 70, url, 0, 0 );
    	}
    	
    	else
    	{
    		// The buffer is created on first use and kept on the web view, so it is emptied before
    		// each reuse.
    		if ( webView.urlBuffer == null )
            {
                webView.urlBuffer = new StringBuffer();
            }
    		
    		webView.urlBuffer.length();
            webView.urlBuffer.delete( 0, webView.urlBuffer.length() );
            
            webView.urlBuffer.append( url );
            // Unlike BannerClickListener, "&" follows the link directly: "x?a=1" with bannerId 7
            // becomes "x?a=1&BANNER_ID=7&" followed by the detail params.
            webView.urlBuffer.append( "&" ).append( "BANNER_ID=" ).append( webView.currentBanner.bannerId );
            webView.urlBuffer.append( "&" ).append( NewsData.getInstance().buildDetailParams() );
            
            DeviceInfo.openUrl( webView.getContext(), webView.urlBuffer.toString() );
    	}
    	
    	// 하여튼 Overlay 는 제거해야 합니다. ㅡㅡ;;
    	webView.parent.hide();
    	
        // Returning true tells the WebView the URL was handled, so the view does not load it
        // itself.
        return true;
    }
    
    @Override
    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) 
    {
        Toast.makeText(webView.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        
        webView.parent.hide();
    }
    
    /**
     * called when the page is beggining to load
     */
    @Override
    public void onPageStarted( WebView view, String url, Bitmap favicon )
    {
    	System.out.println( "+-------------------------------" );
    	System.out.println( "|\tonPageStarted  url:  " + url );
    	System.out.println( "+-------------------------------" );
    	    	
    	if (progress != null)
        {    		
    		// Two seconds after loading starts, the close button and indicators appear even if the
    		// page is still loading.
    		webView.parent.mainHandler.postDelayed(new ShowContentRunnable(this), 2000);
    		
    		((NewsBannerPanel) webView.getParent()).showProgress();
        }    	
    }
    
    /**
     * called when the initial HTML load has ended.
     */
    @Override
    public void onPageFinished( WebView view, String url)
    {    	
    	//웹컨텐츠가 로딩되었는지 구분하여 close 버튼 display처리. 
    	((NewsBannerPanel) webView.getParent()).hideProgress();
    	webView.parent.closeButton.setVisibility(View.VISIBLE);
    	
    	((NewsBannerPanel) webView.getParent()).showIndicators();
    	
    	webView.currentBanner.decreaseVolumeCount();
    	webView.currentBanner.increaseImpressionCount();
    	
    }
}
