/*
 * Intercepts every navigation in the slide dialog's WebView. Command URLs starting with
 * URL_COMMAND are handled here, and all other URLs are loaded through the inherited loadUrl.
 * Commands go to the base handleNgcoreCommand first and are then dispatched by prefix: bind
 * launches the dashboard, cross_promo loads into the same WebView, and out_browser opens an
 * external browser. Each handler takes the "url" key from the encoded fragment via parseFragment.
 * Among the response callbacks, only handleOutgoingResponse acts, starting an APK download whose
 * messages appear as toasts.
 */
package com.ralnevan.android.cn.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.crosspromotion.APKDownloadTask;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.util.Map;

public class CNSlideDialogWebViewClient extends CNWebViewClient {

  private static final String TAG = "CNSlideDialogWebViewClient";
 
  protected static final String URL_COMMAND = "ngcore://";
  
  private WebView mWebView;

  public CNSlideDialogWebViewClient(WebView webView) throws SDKException {
    super(webView);
    mWebView = webView;
  }
  
  /**
   * Always returns true, so the WebView never navigates by itself. An SDKException from a command
   * is printed and the navigation is still consumed.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    MLog.d(TAG, "########" + "url: " + url + "###########");
    if (url != null && url.startsWith(URL_COMMAND)) {
      try {
        handleNgcoreCommand(url);
      } catch(SDKException e) {
        e.printStackTrace();
      }
    } else {
        this.loadUrl(url);
    }
    return true;
  }

  @Override
  protected void handleNgcoreCommand(String url, Bundle params) throws SDKException{
    super.handleNgcoreCommand(url, params);
    if (url.startsWith("ngcore:///bind")) {
      handleDashboardResponse(url);
    } else if (url.startsWith("ngcore:///cross_promo")) {
      handleCrossPromoResponse(url);
    } else if (url.startsWith("ngcore:///out_browser")) {
    	handleOutBrowserResponse(url);
    }
  }
  /**
   * If the fragment has no "url" key, urlData is null and is passed on as is.
   */
  protected void handleDashboardResponse(String url) {
    Uri _url = Uri.parse(url);
    Map<String, String> map = parseFragment(_url.getEncodedFragment());
    String urlData = map.get("url");
    LaunchDashBoardItem.launchDashboardURL(urlData, false);
    MLog.d(TAG, "launch dashboard with url: " + urlData);
  }
  
  protected void handleCrossPromoResponse(String url) {  
    Uri _url = Uri.parse(url);
    Map<String, String> map = parseFragment(_url.getEncodedFragment());
    String urlData = map.get("url");
    // Loads directly into the WebView rather than through this client's loadUrl.
    mWebView.loadUrl(urlData);
    MLog.d(TAG, "download apk with url: " + urlData);
  }
  
  protected void handleOutBrowserResponse(String url) {  
    Uri _url = Uri.parse(url);
    Map<String, String> map = parseFragment(_url.getEncodedFragment());
    String urlData = map.get("url");
    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(urlData));
    // Starts the browser from whichever activity ActivityStorage holds as current, not from the
    // dialog's own activity.
    Activity activity = ActivityStorage.getInstance().getCurrent();
    activity.startActivity(intent);
    MLog.d(TAG, "jump to browser, open page with url: " + urlData);
  }
  
	/**
	 * This dialog ignores session, token, login, launching, billing and picked-user responses;
	 * these overrides are deliberately empty.
	 */
	@Override
	protected void handleSessionResponse(String jsonString) {
	}

	@Override
	protected void handleTokenUpdateResponse(String jsonString) {
	}

	@Override
	protected void handleSsoLoginResponse(String jsonString) {
	}

	@Override
	protected void handleLoginCancelResponse(String jsonString) {
	}

	@Override
	protected void handleLaunchingResponse(String jsonString) {
	}

	@Override
	protected void handleOutgoingResponse(String jsonString) {
		// out_browser commands are skipped here because handleOutBrowserResponse opens them.
		if (jsonString.startsWith("ngcore:///out_browser")) {
			return;
		}
		Uri uri = Uri.parse(jsonString);
		MLog.d(TAG, "apk download url: " + uri.getFragment());
		MLog.d(TAG, "apk download encoded url: " + uri.getEncodedFragment());
		Map<String, String> map = parseFragment(uri.getEncodedFragment());
		String downloadURL = map.get("url");
		APKDownloadTask apkDownloadTask=new APKDownloadTask(ActivityStorage.getInstance().getCurrent(), downloadURL);
	    // The Handler binds to the looper of the calling thread. Each message's obj becomes the
	    // toast text, and a null obj shows as "null".
	    apkDownloadTask.execute(new Handler() {
	        @Override
	        public void handleMessage(Message message) {
	          Toast.makeText(ActivityStorage.getInstance().getCurrent(), "" + message.obj, Toast.LENGTH_SHORT).show();
	        }
	    });
	    
	}

	@Override
	protected void handleInAppBillingResponse(String jsonString) {
	}

	@Override
	protected void handleUsersPickedResponse(String jsonString) {
	}

}
