/*
 * Shows a web page in a dialog sized from fixed dp dimensions and reports what happens in it as
 * JSON strings passed to JNIProxy.callNative, each tagged with a method ordinal. The constructor
 * builds only the web view and its inner client. The layout comes from onCreate on the first show.
 * The close-button bar and the web view are attached the first time showDialog runs, so
 * setCloseButton must come before that call for the bar to appear above the page. loadUrl applies
 * the LoadUrlOption flags to the client before handing it the URL. The inner client turns ng
 * commands, load errors and timeouts into messages, and forwards outgoing, launching and billing
 * commands to the WebDialogController singleton.
 */
package com.ralnevan.android.jp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.Platform;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.jp.widget.JPUIWebView;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JPWebDialog extends Dialog {

    private static final String TAG = "JPWebDialog";

    private LinearLayout mContent;
    private LinearLayout mCloseButtonSet = null;

    /**
     * Width and height in dp that onCreate multiplies by the display density, so at density 2.0
     * the landscape pair becomes 880 by 560 pixels.
     */
    static final float[] DIMENSIONS_LANDSCAPE = { 440, 280 };
    static final float[] DIMENSIONS_PORTRAIT = { 280, 440 };

    private boolean isPortrateLayout;
    /**
     * Makes showDialog attach the close bar and web view to mContent only once, since adding a
     * view that already has a parent throws.
     */
    private boolean hasAddedWebView = false;

    WebView mWebView;
    JPDialogWebViewClient mWebViewClient;

    /**
     * Only the web view and its client are made here, while mContent stays null until the
     * framework runs onCreate on the first show.
     */
    public JPWebDialog(Context context) throws SDKException {
        super(context);
        createWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        // Requesting no title has to happen before any content is added, which is why it precedes
        // addContentView.
        setTitle();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        MLog.v(TAG, "display scale=" + scale);
        // The pair is chosen by comparing the display's current width and height, so a square
        // display counts as landscape.
        float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT : DIMENSIONS_LANDSCAPE;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 440 dp at density 1.33
        // is 585.2, plus 0.5 gives 585.7, stored as 585.
        addContentView(mContent, new FrameLayout.LayoutParams((int) (dimensions[0] * scale + 0.5f),
                    (int) (dimensions[1] * scale + 0.5f)));
        if(display.getWidth() < display.getHeight()){
            isPortrateLayout = true;
        }else{
            isPortrateLayout = false;
        }
        // Every dismissal, whether from the close button, the controller or the system, sends one
        // message carrying only the on-dismiss ordinal; a failure to build or send it is logged
        // and not rethrown.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                MLog.i("OnDismissListener", "onDismiss");
                try {
                    JSONObject json = new JSONObject();
                    json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_DISMISS.ordinal());
                    JNIProxy.callNative(json.toString());
                } catch (Exception e) {
                    MLog.e(TAG, "json serialize error:", e);
                }
            }
        });
    }

    private void setTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void createWebView() throws SDKException {
        mWebView = new JPUIWebView(getContext());
        mWebViewClient = new JPDialogWebViewClient(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * With checkTimeout a 10000 ms timeout is armed and with showWebView the view is shown and
     * attached, while the progress and ng-command flags are always passed through. With a null
     * option only the load itself happens.
     */
    public void loadUrl(String url, LoadUrlOption opt) {
        if (opt != null) {
            if (opt.checkTimeout) {
                this.setTimeout(10000);
            }
            if (opt.showWebView) {
                this.showDialog();
            }
            this.toggleProgressDialog(opt.showProgress);
            this.setWaitingForNgCommand(opt.waitingForNgCommand);
        }
        mWebViewClient.loadUrl(url);
    }

    public void showDialog() {
        // show() must run first because on the first call it triggers onCreate, which creates the
        // mContent the views are added to.
        show();
        if (!hasAddedWebView) {
            if (mCloseButtonSet != null) {
                mContent.addView(mCloseButtonSet);
            }
            mContent.addView(mWebView);
            hasAddedWebView = true;
        }
    }

    protected void toggleProgressDialog(boolean isShow) {
        if (mWebViewClient != null) {
            mWebViewClient.toggleProgressDialog(isShow);
        }
    }

    protected void setWaitingForNgCommand(boolean isWaiting) {
        if (mWebViewClient != null) {
            mWebViewClient.setWaitingForNgCommand(isWaiting);
        }
    }

    protected boolean isWaitingForNgCommand() {
        if (mWebViewClient != null) {
            return mWebViewClient.isWaitingForNgCommand();
        }
        return false;
    }

    /**
     * Each call installs a new handler that replaces any earlier one. On timeout it builds an
     * Error with code 500 and sends it through the same onError path as a load failure, so both
     * arrive as one kind of message.
     */
    public void setTimeout(int timeout) {
        if (mWebViewClient != null) {
            mWebViewClient.setTimeout(timeout);
            mWebViewClient.setTimeoutHandler(new JPWebViewClient.TimeoutHandler() {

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

    /**
     * Builds a right-aligned coloured bar holding a borderless image button, at most 45 by 45
     * pixels, that dismisses the dialog. The bar is only stored here and showDialog attaches it,
     * so calling this after the first showDialog leaves the screen unchanged.
     */
    public void setCloseButton(int resourceId) {
        ImageButton mCloseButton = new ImageButton(getContext());
        mCloseButton.setImageResource(resourceId);
        mCloseButton.setClickable(true);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JPWebDialog.this.dismiss();
            }
        });

        mCloseButton.setPadding(0, 0, 0, 0);
        mCloseButton.setAdjustViewBounds(true);
        mCloseButton.setMaxHeight(45);
        mCloseButton.setMaxWidth(45);
        mCloseButton.setBackgroundResource(0);
        LinearLayout.LayoutParams closeButtonSetLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCloseButtonSet = new LinearLayout(getContext());
        mCloseButtonSet.setGravity(Gravity.RIGHT);
        mCloseButtonSet.addView(mCloseButton, closeButtonSetLayout);
        mCloseButtonSet.setBackgroundColor(Color.rgb(32, 93, 166));
        mCloseButtonSet.setPadding(0, 0, 0, 0);
    }

    public void onPause() {
        if (mWebViewClient != null) {
            mWebViewClient.onPause();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the platform hook reports the key event as consumed, the dialog's default key
        // handling, such as cancelling on back, is skipped.
        if (Platform.dispatchKeyEventDeviceDependPatch(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * An inner class, so its handlers can reach the dialog. Session, token, SSO and login cancel
     * commands are only logged, while outgoing, launching and billing commands go to the
     * controller singleton.
     */
    public class JPDialogWebViewClient extends JPWebViewClient {

        public JPDialogWebViewClient(WebView view) throws SDKException {
            super(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        protected void handleNgcoreCommand(String url, Bundle b) throws SDKException {
            super.handleNgcoreCommand(url, b);
            // The command is the URL path and the parameters are parsed by parseFragment from the
            // fragment, which is still encoded.
            Uri uri = Uri.parse(url);
            String command = uri.getPath();
            // Only a single leading slash is stripped, so a path of //x becomes /x.
            if (command.indexOf("/") == 0) {
                command = command.substring(1, command.length());
            }

            String fragment = uri.getEncodedFragment();
            HashMap params = parseFragment(fragment);
            handleOnNgCommand(command, params);
        }

        /**
         * Copies each parameter entry into a JSON object, casting keys to String, and sends it
         * with the command under the ng-command ordinal; JSON or send failures are only logged.
         */
        void handleOnNgCommand(String command, HashMap params) {
            try {
                JSONObject json = new JSONObject();
                json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_NG_COMMAND.ordinal());
                JSONObject paramsObj = new JSONObject();
                for (Object elem : params.entrySet()) {
                    Map.Entry item = (Map.Entry) elem;
                    paramsObj.put((String)item.getKey(), item.getValue());
                }
                json.put("command", command);
                json.put("params", paramsObj);
                JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e("JPWebDialog", "json serialize error:", e);
            }
        }

        @Override
        protected void handleSessionResponse(String url) {
            MLog.w("JPWebDialog", "Cannot handle session response command:" + url);
        }

        @Override
        protected void handleTokenUpdateResponse(String url) {
            MLog.w("JPWebDialog", "Cannot handle token update command:" + url);
        }

        @Override
        protected void handleSsoLoginResponse(String url) {
            MLog.w("JPWebDialog", "Cannot handle SSO login command:" + url);
        }

        @Override
        protected void handleLoginCancelResponse(String url) {
            MLog.w("JPWebDialog", "Cannot handle login cancel command:" + url);
        }

        @Override
        protected void handleOutgoingResponse(String url) throws SDKException {
            WebDialogController.getInstance().handleOutgoingResponse(url);
        }

        @Override
        protected void handleLaunchingResponse(String url) throws SDKException {
            WebDialogController.getInstance().handleLaunchingResponse(url);
        }

        @Override
        protected void handleInAppBillingResponse(String url) throws SDKException {
            WebDialogController.getInstance().handleInAppBillingResponse(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Error error = new Error();
            error.setCode(errorCode);
            error.setDescription(description);
            onError(error);
        }

        public void onError(Error error) {
            try {
                JSONObject json = new JSONObject();
                json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_ERROR.ordinal());
                json.put("error", error.toJson());
                JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e("JPWebDialog", "json serialize error:", e);
            }
        }
    }
}
