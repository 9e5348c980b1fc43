/*
 * Shows a login web page in a dialog and passes its results on to native code and to the login
 * controller. The constructor builds the web view and its JPLoginWebViewClient, but the view is
 * added to the content layout only on the first showDialog, so loadUrl can start before anything
 * is visible. onCreate sizes the content from a fixed density-independent table and records the
 * orientation. After each page load, the client reads that orientation to pick a layout script.
 * Back presses, web errors and timeouts go to JNIProxy.callNative as JSON tagged with a
 * NativeFunctions ordinal, while session and launch responses go to the LoginController singleton.
 */
package com.ralnevan.android.jp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.jp.widget.JPUIWebView;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.jp.widget.JPWebViewClient.TimeoutHandler;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

public class JPLoginDialog extends Dialog {
    private static final String TAG = "JPLoginDialog";

    /**
     * Width and height in density-independent units; onCreate multiplies them by display density,
     * so at density 2.0 landscape becomes 880 by 560 pixels.
     */
    static final float[] DIMENSIONS_LANDSCAPE = { 440, 280 };
    static final float[] DIMENSIONS_PORTRAIT = { 280, 440 };

    JPLoginWebViewClient mWebViewClient = null;
    WebView mWebView;

    private LinearLayout mContent;
    /**
     * Keeps mWebView from being added to mContent a second time on repeated showDialog calls,
     * since an Android view can have only one parent.
     */
    private boolean hasAddedWebView = false;
    /**
     * Set in onCreate and read by the client's onPageFinished; it keeps its default false for any
     * page that finishes before the dialog is first created.
     */
    boolean isPortrateLayout;

    public JPLoginDialog(Context context) throws SDKException {
        super(context);
        // Because the web view exists before onCreate, loadUrl can be called before the dialog has
        // ever been shown.
        createWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);

        setTitle();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        float scale = getContext().getResources().getDisplayMetrics().density;
        MLog.v(TAG, "display scale=" + scale);
        // Portrait is chosen only when the display is narrower than it is tall; a square display
        // counts as landscape.
        float[] dim = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT : DIMENSIONS_LANDSCAPE;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 440 at density 1.33 is
        // 585.2, plus 0.5 is 585.7, which truncates to 585.
        addContentView(mContent, new FrameLayout.LayoutParams((int)(dim[0] * scale + 0.5f), (int)(dim[1] * scale + 0.5f)));

        if (display.getWidth() < display.getHeight()) {
            this.isPortrateLayout = true;
        } else {
            this.isPortrateLayout = false;
        }
    }

    private void setTitle() {
        // requestWindowFeature must run before any content is added, which is why onCreate calls
        // this ahead of addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void createWebView() throws SDKException {
        mWebView = new JPUIWebView(getContext());
        mWebViewClient = new JPLoginWebViewClient(this, mWebView);
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * Option flags are applied before the load starts, so timeout, visibility, progress and
     * command waiting are already set when the client begins loading; a null option just loads the
     * URL.
     */
    public void loadUrl(String url, LoadUrlOption option) {
        if (option != null) {
            if (option.checkTimeout) {
                // The value 10000 is fixed here, and setTimeout also installs the handler that
                // reports expiry as a code 500 error.
                setTimeout(10000);
            }
            if (option.showWebView) {
                showDialog();
            }
            toggleProgressDialog(option.showProgress);
            setWaitingForNgCommand(option.waitingForNgCommand);
        }
        mWebViewClient.loadUrl(url);
    }

    protected void showDialog() {
        // show() runs onCreate on first use, which creates mContent, so it has to come before
        // addView.
        show();
        if (!hasAddedWebView) {
            mContent.addView(mWebView);
            hasAddedWebView = true;
        }
    }

    protected void toggleProgressDialog(final boolean shown) {
        if (mWebViewClient != null) {
            mWebViewClient.toggleProgressDialog(shown);
        }
    }

    protected void setWaitingForNgCommand(final boolean waitingForNgCommand) {
        if (mWebViewClient != null) {
            mWebViewClient.setWaitingForNgCommand(waitingForNgCommand);
        }
    }
    
    protected boolean isWaitingForNgCommand() {
        return (mWebViewClient != null) ? mWebViewClient.isWaitingForNgCommand() : false;
    }

    /**
     * Only a positive timeout installs a handler here, and that handler turns expiry into a code
     * 500 error sent through onError; zero or a negative value is only passed on to the client.
     */
    public void setTimeout(int timeout) {
        if (mWebViewClient != null) {
            mWebViewClient.setTimeout(timeout);
            if (timeout > 0) {
                mWebViewClient.setTimeoutHandler(new TimeoutHandler() {
                    @Override
                    public void onTimeout() {
                        MLog.e(TAG, "WebView is timeout!:" + (mWebView != null ? mWebView.getUrl() : ""));
                        Error error = new Error();
                        error.setCode(500);
                        error.setDescription("Error.  Request timeout.");
                        if (mWebViewClient != null) {
                            mWebViewClient.onError(error);
                        }
                    }
                });
            }
        }
    }

    public void onPause() {
        if (mWebViewClient != null) {
            mWebViewClient.onPause();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Search key events, and events the platform patch reports as handled, are consumed here
        // and never reach the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || Platform.dispatchKeyEventDeviceDependPatch(event))
            return true;
    
        // Back key tells the native side that the login dialog was cancelled
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("method", NativeFunctions.LOGIN_DIALOG_ON_CANCEL.ordinal());
                        // Only the enum ordinal is sent, so the native side depends on the
                        // declaration order of NativeFunctions.
                        JNIProxy.callNative(data.toString());
                    } catch (Exception e) {
                        MLog.e(TAG, "json serialize error:", e);
                    }
                }
                    break;
            }
        }
        // After notifying native code, the key still reaches the default Dialog handling, so the
        // normal back behaviour also runs.
        return super.dispatchKeyEvent(event);
    }

    /**
     * One client per dialog; it forwards page responses to LoginController and reports errors to
     * native code.
     */
    public static class JPLoginWebViewClient extends JPWebViewClient {

        final JPLoginDialog loginDialog;

        public JPLoginWebViewClient(final JPLoginDialog dialog, final WebView webView) throws SDKException {
            super(webView);
            this.loginDialog = dialog;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The orientation captured in onCreate decides which script function is called on the
            // loaded page to adjust its layout.
            if (loginDialog.isPortrateLayout) {
                view.loadUrl("javascript:layout_portrait();");
            } else {
                view.loadUrl("javascript:layout_landscape();");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            boolean handled = true;
            // When the base client does not take the URL, matching uses the path only: the five
            // listed paths load in the web view, and any other URL is handed to an external VIEW
            // activity instead.
            if (!super.shouldOverrideUrlLoading(view, url)) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                // login & logout paths are loaded in the web view itself
                if ("/_lg".equals(path) || "/_logout".equals(path) || "/_sdk_auth".equals(path) || "/_sdk_chk2".equals(path) || "/_sdk_chk_and_auth".equals(path)) {
                    // Returning false lets the web view load the page itself.
                    handled = false;
                } else {
                    //other url should be shown in default browser
                    MLog.d(TAG, "show url in default browser:" + url);
                    Intent in = new Intent("android.intent.action.VIEW", uri);
                    // If no activity can open the URL, the failure is only logged and the URL
                    // still counts as handled, so nothing loads in the dialog.
                    try {
                        view.getContext().startActivity(in);
                    } catch (ActivityNotFoundException e) {
                        MLog.e(TAG, "no activity to show url:" + url, e);
                    }
                    handled = true;
                }
            }
            return handled;
        }

        @Override
        protected void handleSessionResponse(String sessionJson) throws SDKException {
            // Each of these overrides forwards the raw string unchanged to the LoginController
            // singleton, and any SDKException it throws propagates back to the base client.
            LoginController.getInstance().handleSessionResponse(sessionJson);
        }

        @Override
        protected void handleTokenUpdateResponse(String sessionJson) throws SDKException {
            LoginController.getInstance().handleTokenUpdateResponse(sessionJson);
        }

        @Override
        protected void handleSsoLoginResponse(String session) throws SDKException {
            LoginController.getInstance().handleSsoLoginResponse(session);
        }
        
        @Override
        protected void handleLoginCancelResponse(String cancelJson) throws SDKException {
            LoginController.getInstance().handleLoginCancelResponse(cancelJson);
        }

        @Override
        protected void handleOutgoingResponse(String outgoingJson) throws SDKException {
            LoginController.getInstance().handleOutgoingResponse(outgoingJson);
        }

        @Override
        protected void handleLaunchingResponse(String launchingJson) throws SDKException {
            LoginController.getInstance().handleLaunchingResponse(launchingJson);
        }

        @Override
        protected void handleInAppBillingResponse(String json) {
            // Billing commands are only logged; this login client does not forward them anywhere.
            MLog.w(TAG, "Cannot handle in-app billing command:" + json);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Wraps the WebView error code and description so that load errors take the same
            // native path as timeouts.
            Error error = new Error();
            error.setCode(errorCode);
            error.setDescription(description);
            onError(error);
        }
        
        /**
         * Sends the LOGIN_DIALOG_ON_ERROR ordinal together with the error's JSON; any exception
         * during building or sending is logged and swallowed, so callers never see it.
         */
        public void onError(Error error) {
            try {
                JSONObject data = new JSONObject();
                data.put("method", NativeFunctions.LOGIN_DIALOG_ON_ERROR.ordinal());
                data.put("error", error.toJson());
                JNIProxy.callNative(data.toString());
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:", e);
            }
        }
    }
}
