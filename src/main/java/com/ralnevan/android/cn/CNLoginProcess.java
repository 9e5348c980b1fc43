/*
 * Owns one web view and its client for the sign-in flow. loadUrl applies the option's timeout,
 * progress and ngcore-wait flags to the client. When asked, it also shows the web view in a
 * title-less dialog on the current activity. The client passes each page command to the
 * LoginController singleton, closing the dialog first for session, cancel, token update and SSO
 * answers, but not for launching or outgoing ones. Page errors and timeouts become an Error sent
 * to native code, and the host must forward onPause and onDestroy.
 */
package com.ralnevan.android.cn;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.cn.widget.CNUIWebView;
import com.ralnevan.android.cn.widget.CNWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * The web view in which the CN sign-in pages run. It stays hidden unless a page must be shown, and
 * hands each ngcore:// answer of the pages to the login controller.
 */
public class CNLoginProcess {
	private static final String TAG = "CNLoginProcess";

	private final WebView mWebView;
	private CNLoginWebViewClient mWebViewClient;
	private Dialog mDialog = null;

	public CNLoginProcess(Context context) throws SDKException {
		mWebView = new CNUIWebView(context);
		mWebViewClient = new CNLoginWebViewClient(mWebView);
		mWebView.setWebViewClient(mWebViewClient);
	}

	public void loadUrl(String url, LoadUrlOption option) {
		if (option != null) {
			// An unchecked load passes 0 as the timeout instead of CONNECTION_TIMEOUT.
			mWebViewClient.setTimeout(option.checkTimeout ? CNWebViewClient.CONNECTION_TIMEOUT : 0);
			if (option.showWebView) {
				showDialog();
			}
			mWebViewClient.toggleProgressDialog(option.showProgress);
			mWebViewClient.setWaitingForNgCommand(option.waitingForNgCommand);
		}
		mWebViewClient.loadUrl(url);
	}

	private void showDialog() {
		// The dialog is built once and reused, so the web view becomes its content only the first
		// time. The dialog stays tied to the activity that was current at that first show.
		if (mDialog == null) {
			mDialog = new Dialog(ActivityStorage.getInstance().getCurrent());
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mWebView);
		}
		mDialog.show();
	}

	private void dismissDialog() {
		// Does nothing when the dialog was never built or is already hidden; most handlers call
		// this whether or not a page was shown.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void onPause() {
		mWebViewClient.onPause();
	}

	/**
	 * The dialog is closed before the web view is destroyed, so a destroyed view is never left on
	 * screen.
	 */
	public void onDestroy() {
		dismissDialog();
		mWebView.destroy();
		mWebViewClient.onDestroy();
	}

	class CNLoginWebViewClient extends CNWebViewClient {

		CNLoginWebViewClient(WebView webView) throws SDKException {
			super(webView);
			setTimeoutHandler(new TimeoutHandler() {
				@Override
				public void onTimeout() {
					Error error = new Error();
					// Timeouts are reported with code 500 through the same onError path as page
					// load errors.
					error.setCode(500);
					error.setDescription("Error.  Request timeout.");
					onError(error);
				}
			});
		}

		@Override
		protected void handleSessionResponse(String url) throws SDKException {
			dismissDialog();
			LoginController.getInstance().handleSessionResponse(url);
		}

		@Override
		protected void handleLoginCancelResponse(String url) throws SDKException {
			dismissDialog();
			LoginController.getInstance().handleLoginCancelResponse(url);
		}

		@Override
		protected void handleTokenUpdateResponse(String url) throws SDKException {
			dismissDialog();
			LoginController.getInstance().handleTokenUpdateResponse(url);
		}

		@Override
		protected void handleLaunchingResponse(String url) throws SDKException {
			LoginController.getInstance().handleLaunchingResponse(url);
		}

		@Override
		protected void handleSsoLoginResponse(String url) throws SDKException {
			dismissDialog();
			LoginController.getInstance().handleSsoLoginResponse(url);
		}

		@Override
		protected void handleInAppBillingResponse(String url) {
			MLog.w(TAG, "Cannot handle in-app billing command:" + url);
		}

		@Override
		protected void handleOutgoingResponse(String url) throws SDKException {
			LoginController.getInstance().handleOutgoingResponse(url);
		}

		@Override
		protected void handleUsersPickedResponse(String url) {
			MLog.w(TAG, "Cannot handle users picked command:" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Error error = new Error();
			error.setCode(errorCode);
			error.setDescription(description);
			onError(error);
		}

		void onError(Error error) {
			dismissDialog();
			try {
				JSONObject data = new JSONObject();
				// The native side picks its handler by the ordinal of LOGIN_DIALOG_ON_ERROR, so
				// the enum's order must match the native side. For example it receives
				// {"method":n,"error":{"code":500,"description":"Error.  Request timeout."}}.
				data.put("method", NativeFunctions.LOGIN_DIALOG_ON_ERROR.ordinal());
				data.put("error", error.toJson());
				JNIProxy.callNative(data.toString());
			} catch (Exception e) {
				MLog.e(TAG, "json serialize error:", e);
			}
		}
	}
}
