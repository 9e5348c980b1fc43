package com.sydelix.account.weakaccount;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydelix.account.auth.TokenTriple;
import com.sydelix.account.util.Utility;
import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import org.json.JSONObject;

public class WeakAccountWebViewClient extends WebViewClient {

	private WeakAccountActivity activity = null;
	private JSONObject httpAuthInfo = null;
	private String userAgent = "";
	private ProgressBar progressBar;

	private static String connectionErrorTitle = "Server connection failed.";
	private static String connectionErrorMessage = "Unable to connect to server. Please check your connection before attempting to access again.";

	/**
	 * The cast requires a WeakAccountActivity; any other Activity throws ClassCastException here.
	 */
	public WeakAccountWebViewClient(ProgressBar progressBar, Activity activity) {
		this.activity = (WeakAccountActivity) activity;
		this.progressBar = progressBar;
		// Snapshot of GlobalVAR.userAgent taken once, at construction.
		this.userAgent = GlobalVAR.userAgent;
		MLog.v("WeakAccountWebViewClient", "userAgent=" + this.userAgent);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		MLog.d("WeakAccountWebViewClient", "onReceivedHttpAuthRequest" + host
				+ realm);

		// Credentials stored in the WebView for this host and realm are reused; with none stored
		// the request is cancelled without prompting.
		String[] usernamePassword = view
				.getHttpAuthUsernamePassword(host, realm);
		if (usernamePassword == null) { // http auth is required

			MLog.i("WeakAccountWebViewClient", "Http Auth is required");

			if (httpAuthInfo != null) { // store info

				try {
					// Records host and realm when httpAuthInfo exists; a put failure is logged and
					// the cancel still happens.
					httpAuthInfo.put("host", host);
					httpAuthInfo.put("realm", realm);
				} catch (Exception e) {
					MLog.e("WeakAccountWebViewClient", e.getMessage());
				}
			}

			handler.cancel();
		} else {
			// Element 0 is the username and element 1 the password.
			handler.proceed(usernamePassword[0], usernamePassword[1]);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {

		// Every SSL error cancels the load, so such pages never display.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;

		if (url != null) {

			MLog.d("WeakAccountWebViewClient", "@@URL ==> " + url);

			if (url.startsWith("ngcore:///")) {
				ret = handleNgcoreCommand(url);
			} else if (url.contains("file:")
					&& url.indexOf("file:") == 0) {
				Intent downloadIntent = new Intent();
				downloadIntent.setAction(Intent.ACTION_VIEW);

				String filePath = url.substring(url.indexOf("file://")
						+ "file://".length());

				MLog.d("WeakAccountWebViewClient", "Download URL ==> " + url);

				Uri fileUri = Uri.parse("file://" + filePath);
				downloadIntent.setData(fileUri);
				try {
					// If no activity can view the file, this is only logged, and the URL still
					// counts as handled.
					this.activity.startActivity(downloadIntent);
				} catch (ActivityNotFoundException e) {
					MLog.e("WeakAccountWebViewClient", "No activity for " + url);
				}

				ret = true;

			} 

		}

		return ret;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		MLog.v("WeakAccountWebViewClient", "onPageStarted=" + url);
		// Shown here and hidden in onPageFinished, so the bar covers the whole load.
		showProgress();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Flushes cookies after every finished load; requires CookieSyncManager to have been
		// created.
		CookieSyncManager.getInstance().sync();

		MLog.v("WeakAccountWebViewClient", "onPageFinished.url=" + url);
		hideProgress();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Errors are only logged; no message or page is shown here.
		MLog.d("WeakAccountWebViewClient", "onReceivedError" + errorCode + ":"
				+ description + ":" + failingUrl);

	}

	/**
	 * Dispatches on the command prefix and returns false only for an unknown command. A
	 * login-success URL without login_complete still counts as handled but does nothing.
	 */
	public boolean handleNgcoreCommand(String url) {
		boolean ret = true;
		MLog.d("handleNgcoreCommand", "ngcore command= " + url);

		if (url.startsWith("ngcore:///closeApp")) {

			// Finishes GlobalVAR.gameActivity first, then this activity.
			GlobalVAR.gameActivity.finish();
			this.activity.finish();

		}else if (url.startsWith("ngcore:///onLoginSuccessed")) {
			// The query parameters come back in a Bundle; user_id, token, nickname and chg_flg are
			// read from it.
			Bundle params = UrlUtils.parseUrl(url);
			if (params.containsKey("login_complete")) {
				final String nsid = params.getString("user_id");
				final String token = params.getString("token");
				final String nickname = params.getString("nickname");
				// The prompt stays visible only when chg_flg is exactly "0"; a missing chg_flg
				// gives null, which hides it.
				boolean hideModifyPrompt = !"0".equals(params.getString("chg_flg"));
				// saveToken skips a blank token or user id, so the controller is notified even
				// when nothing was stored.
				Utility.saveToken(new TokenTriple(token,nsid, nickname));
				try {
					// An SDKException is only printed; the toast, cookie sync and finish still
					// run.
					CNLoginController.getInstance().onLoginComplete(nsid);

				} catch (SDKException e) {
					e.printStackTrace();
				}

				Utility.showToast(activity,nickname,hideModifyPrompt);
				
				CookieSyncManager.getInstance().sync();
				
				// Unlike closeApp, this leaves GlobalVAR.gameActivity running.
				this.activity.finish();

			}
		} else if (url.startsWith("ngcore:///hideButton")) {
			this.activity.hideButton();
		} else {
			ret = false;
		}

		return ret;
	}

	void showProgress() {
		MLog.v("TAG", "showProgressDialog()");
		// Called from onPageStarted; progressBar must be non-null.
		progressBar.setVisibility(View.VISIBLE);
	}

	protected void hideProgress() {
		MLog.v("TAG", "disableProgressDialog()");
		// INVISIBLE keeps the bar's layout space, unlike GONE.
		progressBar.setVisibility(View.INVISIBLE);
	}

}
