/*
 * Manages one JPWebDialog over the current activity: it replaces the dialog before every loadUrl
 * and sets SDK cookies before each load or show. Three handlers read query parameters from a URL.
 * The launching handler tells the page, through a javascript: URL, which listed package is
 * installed. The outgoing handler completes login or starts an external app through a VIEW intent.
 * The billing handler starts a purchase and then loads a completion page. All of them share
 * mWebDialog, which dismiss() can set to null.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class JPWebDialogController extends WebDialogController {
    static final int CONNECTION_TIMEOUT = 10 * 1000;
    private static final String TAG = "JPWebDialogController";
    /**
     * Dialog in current use; set to null when dismiss() closes a showing dialog, and left
     * unchanged if constructing a new JPWebDialog throws.
     */
    JPWebDialog mWebDialog;
    /**
     * Zero means no close button registered; the id is kept so that every dialog built later gets
     * the same button.
     */
    int mCloseButtonResourceId = 0;

    public JPWebDialogController() {
        MLog.v(TAG, "constructor of JPWebDialogController called");
        // Built at construction so that registerResources, show and the handlers have a dialog to
        // act on.
        this.createWebDialog();
    }

    @Override
    public void loadUrl(String url, LoadUrlOption opt) throws SDKException {
        // Closing and then rebuilding gives each load a fresh dialog, whether or not the old one
        // was showing.
        dismiss();
        createWebDialog();
        if (opt == null) {
            opt = new LoadUrlOption();
        }
        // Cookies are set before the load so the request is made with them in place.
        LoginController.getInstance().setSDKCookies();
        mWebDialog.loadUrl(url, opt);
        MLog.v(TAG, "loading url:" + url);
    }

    @Override
    public synchronized void show() throws SDKException {
        // A dialog that is showing is closed but, unlike in dismiss(), kept in the field, so
        // showDialog reopens the same instance.
        if (mWebDialog != null && mWebDialog.isShowing()) {
            mWebDialog.dismiss();
        }
        LoginController.getInstance().setSDKCookies();
        if (mWebDialog != null) {
            mWebDialog.showDialog();
        }
    }

    @Override
    public synchronized void dismiss() {
        if (mWebDialog != null && mWebDialog.isShowing()) {
            mWebDialog.dismiss();
            // Only a showing dialog is dropped; a hidden one stays and can still be shown.
            mWebDialog = null;
        }
    }

    @Override
    public void registerResources(int closeButtonResourceId) {
        mCloseButtonResourceId = closeButtonResourceId;
        // Applied to the current dialog now, and stored so createWebDialog can apply it to later
        // dialogs.
        mWebDialog.setCloseButton(mCloseButtonResourceId);
    }

    /**
     * Create a mWebDialog.
     */
    private void createWebDialog() {
        try {
            // Built on whatever activity ActivityStorage reports as current at call time.
            mWebDialog = new JPWebDialog(ActivityStorage.getInstance().getCurrent());
            if (mCloseButtonResourceId != 0) {
                mWebDialog.setCloseButton(mCloseButtonResourceId);
            }
        } catch (SDKException e) {
            MLog.e(TAG, "createWebDialog error:", e);
        }
    }

    @Override
    public void handleLaunchingResponse(String url) {
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);
        // Without a "url" parameter nothing is loaded, so the page gets no can_launch call.
        if (urlBundle.containsKey("url")) {
            Uri uri = Uri.parse(urlBundle.getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Activities on the device that can handle a VIEW intent for the given URI.
            List<ResolveInfo> installAppList =
                    ActivityStorage.getInstance().getCurrent().getPackageManager()
                            .queryIntentActivities(intent, 0);
            MLog.d(TAG, "installAppList" + installAppList);

            List<String> packageNameList = new ArrayList<String>();
            for (ResolveInfo resolveinfo : installAppList) {
                packageNameList.add(resolveinfo.activityInfo.packageName);
            }

            String[] packageNames = null;
            if (urlBundle.containsKey("packages")) {
                String pname = urlBundle.getString("packages");
                if (pname != null && pname.length() > 0) {
                    // Candidate packages arrive colon-separated, for example "a.b:c.d".
                    packageNames = pname.split(":");
                }
            }

            // 1-based position of the first installed package, or 0 if none
            int result = 0;
            // With packages "x:y:z" and only y installed, result is 2; with none installed it
            // stays 0. With no packages list, result is 1 if any app can handle the URI.
            if (packageNames != null) {
                for (int i = 0; i < packageNames.length; i++) {
                    MLog.d(TAG, "packageName=" + packageNames[i]);
                    if (packageNameList.contains(packageNames[i])) {
                        result = i + 1;
                        break;
                    }
                }
            } else {
                if (packageNameList.size() > 0) {
                    result = 1;
                }
            }

            // The number is passed to the page's can_launch function, for example
            // "javascript:can_launch(2);".
            String canLaunchUrl = "javascript:can_launch(" + result + ");";
            LoadUrlOption opt = new LoadUrlOption();
            opt.showProgress = true;
            // The script runs without showing the web view, and the load timeout is checked.
            opt.showWebView = false;
            opt.checkTimeout = true;
            opt.waitingForNgCommand = false;
            mWebDialog.loadUrl(canLaunchUrl, opt);
            MLog.v(TAG, "loading url:" + canLaunchUrl);
        }
    }

    @Override
    public void handleOutgoingResponse(String url) {
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);
        if (urlBundle.containsKey("url")) {
            Activity current = ActivityStorage.getInstance().getCurrent();
            String urlString = urlBundle.getString("url");
            Uri uri = Uri.parse(urlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            String appId = (Platform.getInstance()).getAppId();

            // A scheme of "ralnevan-jp-" plus this app's id ends the flow in this app: login
            // completes with the platform user id and no activity is started.
            if (intent.getScheme().equals("ralnevan-jp-" + appId)) {
                try {
                    LoginController.getInstance().onLoginComplete((Platform.getInstance()).getUserId());
                } catch (SDKException e){
                    e.printStackTrace();
                }
                return;
            }

            if (intent.getScheme().equals("ralnevan-jp")) {
                // For the plain "ralnevan-jp" scheme, this app's package name is appended as a
                // packageName parameter before the handlers are looked up.
                uri = Uri.parse(urlString + "&packageName=" + current.getComponentName().getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
            MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);

            List<ResolveInfo> installAppList = current.getPackageManager()
                    .queryIntentActivities(intent, 0);
            MLog.d(TAG, "installAppList" + installAppList);

            List<String> packageNameList = new ArrayList<String>();
            for (ResolveInfo resolveinfo : installAppList) {
                packageNameList.add(resolveinfo.activityInfo.packageName);
                MLog.d(TAG, " packageNameList.add(" + resolveinfo.activityInfo.packageName);
            }

            String[] packageNames = null;
            if (urlBundle.containsKey("packages")) {
                String pname = urlBundle.getString("packages");
                if (pname != null && pname.length() > 0) {
                    packageNames = pname.split(":");
                }
            }

            // Uses the same selection as handleLaunchingResponse. The first listed package that is
            // installed is pinned with setPackage and started; if none is installed, nothing
            // starts. Without a list, the intent is started unpinned if any handler exists.
            if (packageNames != null) {
                for (int i = 0; i < packageNames.length; i++) {
                    MLog.d(TAG, "startActivity packageName=" + packageNames[i]);
                    if (packageNameList.contains(packageNames[i])) {
                        MLog.d(TAG, "startActivity packageName found");
                        intent.setPackage(packageNames[i]);
                        current.startActivity(intent);
                        break;
                    }
                }
            } else {
                if (packageNameList.size() > 0) {
                    current.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void handleInAppBillingResponse(String url) {
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);
        // Only order_id is required; the other values may be null when their parameters are
        // absent.
        if (urlBundle.containsKey("order_id")) {
            String orderId = urlBundle.getString("order_id");
            String productId = urlBundle.getString("product_id");
            String type = urlBundle.getString("type");
            String price = urlBundle.getString("unit_price");
            String locationHint = urlBundle.getString("location");
            // The callback's onDismiss runs when the purchase dialog closes and loads the
            // completion page into the web dialog.
            Platform.getInstance().purchaseItem(
                orderId, productId, type, price,
                new Service.OnDialogComplete() {
                    @Override
                    public void onDismiss() {
                        // mWebDialog is read when the callback fires, not when the purchase
                        // starts, so the page goes to whichever dialog is current then; it is
                        // skipped if that dialog was dismissed.
                        if (mWebDialog != null) {
                            try {
                                LoginController.getInstance().setSDKCookies();
                                // Completion page path appended to the configured web base URL.
                                String URL = ServerConfig.getInstance().getWebUrl() + "/_coin_vc_done";
                                LoadUrlOption opt = new LoadUrlOption();
                                opt.showWebView = true;
                                mWebDialog.loadUrl(URL, opt);
                            }
                            catch (SDKException e) {
                                MLog.w(TAG, "cannot show coin purchase complete page.", e);
                            }
                        }
                    }
                }
            );
        }
    }

    @Override
    public void onPause() {
        if (mWebDialog != null) {
            // Passes the activity pause on to the dialog when one exists.
            mWebDialog.onPause();
        }
    }
}
