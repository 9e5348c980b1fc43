/*
 * Manages one web dialog that loads pages and reacts to command URLs the page sends back. loadUrl
 * replaces any held dialog with a new one bound to the current activity, applying the registered
 * close-button resource and SDK cookies before loading; show, dismiss and onPause act on that held
 * dialog. Each handle method parses a response URL into a Bundle. They report which app can launch
 * back to the page through a script, open an external app or complete login, or pass purchase
 * details to the platform with a callback that closes the dialog.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CNWebDialogController extends WebDialogController {

	/**
	 * The dialog created by the latest loadUrl; the handle methods use it without creating one, so
	 * loadUrl must run first.
	 */
	CNWebDialog mWebDialog;
	static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * Stays 0 until registerResources is called, and is read only when loadUrl builds a dialog, so
	 * a later registration affects only later dialogs.
	 */
	int mCloseButtonResourceId = 0;
	private static final String TAG = "CNWebDialogController";
	
    public CNWebDialogController() {
		super();
		MLog.v (TAG, "constructor of CNWebDialogController called");
	}
    /**
     * A null options is replaced by defaults, and a new dialog is always created, so each call
     * drops the previous reference.
     */
    @Override
	public void loadUrl(final String url, LoadUrlOption options) throws SDKException {
		if (options == null) {
		    options = new LoadUrlOption();
		}
		dismiss();
		mWebDialog = new CNWebDialog(ActivityStorage.getInstance().getCurrent());
		mWebDialog.setCloseButton(mCloseButtonResourceId);
		// Cookies are set before loading so the request carries them.
		LoginController.getInstance().setSDKCookies();
		mWebDialog.loadUrl(url, options);
		MLog.v(TAG, "loading url:" + url);
	}

	/**
	 * Hides a showing dialog before showing it again. Without a prior loadUrl it only sets
	 * cookies.
	 */
	@Override
	public synchronized void show() throws SDKException {
		if (mWebDialog != null) {
	    	if(mWebDialog.isShowing() ) {
	    		mWebDialog.dismiss();
	    	}
		}
        LoginController.getInstance().setSDKCookies();
        if (mWebDialog != null) {
            mWebDialog.showDialog();
        }
	}


	/**
	 * The reference is cleared only when the dialog was showing; a hidden one is kept so show can
	 * still display it.
	 */
	@Override
	public synchronized void dismiss() {
		if (mWebDialog != null) {
	    	if(mWebDialog.isShowing() ) {
	    		mWebDialog.dismiss();
	    		mWebDialog = null;
	    	}
		}
	}
	
	@Override
	public void registerResources(int resourceId) {
		mCloseButtonResourceId = resourceId;	
	}

	@Override
	public void handleLaunchingResponse(String url) {		
		Bundle urlBundle = UrlUtils.parseUrl(url);
		MLog.d(TAG, "urlBundle=" + urlBundle);
		if (urlBundle.containsKey("url")) {
		    Uri uri = Uri.parse(urlBundle.getString("url"));
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    PackageManager pkManager = ActivityStorage
			    .getInstance().getCurrent().getPackageManager();
		    List<ResolveInfo> installAppList = pkManager.queryIntentActivities(
			    intent, 0);
		    MLog.d(TAG, "installAppList" + installAppList);
		    List<String> packageNameList = new ArrayList<String>();
		    Iterator<ResolveInfo> it = installAppList.iterator();
		    while (it.hasNext()) {
		    	packageNameList.add(it.next().activityInfo.packageName);
		    }
		    String[] packages = null;
		    if (urlBundle.containsKey("packages")) {
		    	String packagesString = urlBundle.getString("packages");
		    	if(packagesString != null && packagesString.length() > 0) {
		    		// For example, "a.b:c.d" yields ["a.b", "c.d"]. An empty value leaves packages
		    		// null, which is treated the same as no list.
		    		packages = packagesString.split(":");
		    	}
		    }
		    // 0 means nothing can launch. With a list, this is the 1-based index of the first
		    // installed entry: for "x:y" with only y installed it is 2. Without a list, it is 1 if
		    // any activity handles the URL.
		    int canLaunch = 0;
		    if (packages != null) {
				for (int i = 0; i < packages.length; i++) {
				    MLog.d(TAG, "packageName=" + packages[i]);
				    if (packageNameList.contains(packages[i])) {
						// 1-based position of the first installed package
						canLaunch = i + 1;
						break;
				    }
				}
		    } else {
		    	if (packageNameList.size() > 0) {
		    		canLaunch = 1;
		    	}
		    }

		    // The result goes back to the page by loading a can_launch call into the same dialog.
		    final String javaScript = "javascript:" + "can_launch("
			    + canLaunch + ");";
		    LoadUrlOption options = new LoadUrlOption();
		    options.showProgress = true;
		    options.showWebView = false;
		    options.checkTimeout = true;
		    options.waitingForNgCommand = false;
		    mWebDialog.loadUrl(javaScript, options);
		    MLog.v(TAG, "loading url:" + javaScript);
		}
	}
	
	@Override
	public void handleOutgoingResponse(String url) {
		Bundle urlBundle = UrlUtils.parseUrl(url);
		MLog.d(TAG, "urlBundle=" + urlBundle);
		if (urlBundle.containsKey("url")) {
		    Activity activity = ActivityStorage.getInstance().getCurrent();
		    String urlString = urlBundle.getString("url");

		    Uri uri = Uri.parse(urlString);
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		    String appId = Platform.getInstance().getAppId();
		    // The app-specific scheme signals that login finished, so the current user id is
		    // reported and no activity is started.
		    if (intent.getScheme().equals("ralnevan-cn-" + appId)){
				try {
				    LoginController.getInstance().onLoginComplete(
					    Platform.getInstance().getUserId());
				} catch (SDKException e) {
				    e.printStackTrace();
				}
				return;
		    }
		    
		    if (intent.getScheme().equals("ralnevan-cn")) {
		    	
		    	// Appended with '&', so it assumes the URL already has a query string.
		    	uri = Uri.parse(urlString + "&packageName="
			    + activity.getComponentName().getPackageName());
		    	intent = new Intent(Intent.ACTION_VIEW, uri);
		    }
		    
		    MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
		    MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);
		    
		    List<ResolveInfo> appList = activity.getPackageManager().queryIntentActivities(intent, 0);
		    MLog.d(TAG, "installAppList" + appList);
		    List<String> pacakgeList = new ArrayList<String>();
		    
		    Iterator<ResolveInfo> it = appList.iterator(); 
		    while(it.hasNext()) {
		    	String singlePackageName = it.next().activityInfo.packageName;
		    	pacakgeList.add(singlePackageName);
		    	MLog.d(TAG, " packageNameList.add(" + singlePackageName);
		    }
		    String[] packages = null;
		    if (urlBundle.containsKey("packages")) {
		    	String packagesString = urlBundle.getString("packages");
		    	if(packagesString != null && packagesString.length() > 0) {
		    		packages = packagesString.split(":");
		    	}
		    }
		    // Starts only the first listed package that is installed, targeting it explicitly.
		    // Without a list, it lets any handler open the URL.
		    if (packages != null) {
				for (int i = 0; i < packages.length; i++) {
				    MLog.d(TAG, "startActivity packageName=" + packages[i]);
				    if (pacakgeList.contains(packages[i])) {
					MLog.d(TAG, "startActivity packageName found");
					intent.setPackage(packages[i]);
					activity.startActivity(intent);
					return;
				    }
				}
		    } else {
		    	if (pacakgeList.size() > 0) {
		    		activity.startActivity(intent);		
		    	}
		    }
		}
    }
	@Override
	public void handleInAppBillingResponse(String url) {
	    Bundle urlBundle = UrlUtils.parseUrl(url);
	    MLog.d(TAG, "urlBundle=" + urlBundle);
	    if (urlBundle.containsKey("order_id")) {
		String serial = urlBundle.getString("order_id");
		String itemId = urlBundle.getString("product_id");
		String itemName = urlBundle.getString("type");
		String price = urlBundle.getString("unit_price");
		String location = urlBundle.getString("location");
		// When the purchase flow completes, the dialog is closed through doDismiss, if one is
		// still held.
		Service.OnDialogComplete onDialogComplete = new Service.OnDialogComplete() {
		    @Override
		    public void onDismiss() {
			if (mWebDialog != null) {
			    mWebDialog.doDismiss();
			}
		    }
		};
		
		    Platform.getInstance().purchaseItem(serial, itemId, itemName,
			 price, onDialogComplete);
		}	  
	}
	@Override
	public void onPause() {
		if(mWebDialog != null) {
			mWebDialog.onPause();
		}
	}
	
	/**
	 * Dismisses without clearing mWebDialog, unlike dismiss().
	 */
	public void handleUsersPickedResponse(String url) {
		MLog.d(TAG, "CNWebDialogController::handleUsersPickedResponse");
		mWebDialog.dismiss();
	}

}
