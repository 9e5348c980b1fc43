package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JPWebViewClient extends WebViewClient {

	private final static String TAG = "JPWebViewClient";
	private static String CONNECTION_ALERT_DIALOG_TITLE = "サーバー接続エラー";
	private static String CONNECTION_ALERT_DIALOG_MESSAGE = "インターネット接続を確認してください。インターネット接続が有効な場合、時間をおいてからお試しください。";
	public static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * Delay in milliseconds armed after a page finishes while an ngcore command is awaited;
	 * kickTimeoutTimer still arms it only if mTimeout is positive.
	 */
	public static final int NGCOMMAND_TIMEOUT = 3000;

	/**
	 * When false, showProgressDialog does nothing; true at construction and changed only through
	 * toggleProgressDialog.
	 */
	private boolean mProgressVisible;
	WebView mWebView;

	private final String mBaseHost;
	private String mUserAgent;
	private ProgressDialog mProgress;
	private JSONObject mOnAuthChallengeCallback = null;
	/**
	 * Page timeout in milliseconds; zero or less means no timer is armed. It is reset to zero
	 * after every timeout, page error, failed loadUrl and onPause, so callers must call setTimeout
	 * again before each load they want guarded.
	 */
	private int mTimeout = 0;
	TimeoutHandler mTimeoutHandler = null;
	/**
	 * Created on the thread that arms the timer, so the timeout Runnable runs there (the UI thread
	 * for WebView callbacks) rather than on the Timer thread.
	 */
	Handler mTimeoutTimerHandler = null;
	Timer mTimeoutTimer = null;
	/**
	 * Set by callers who expect the page to answer with an ngcore command; onPageFinished then
	 * arms a shorter NGCOMMAND_TIMEOUT wait, and any ngcore command clears the flag.
	 */
	private boolean mWaitingForNgCommand = false;

	static final String URL_COMMAND = "ngcore://";

	public interface TimeoutHandler {
		public abstract void onTimeout();
	}

	/**
	 * Registered as "jsi", so page scripts can call jsi.log(text) to write to the verbose log.
	 */
	public class JSInterface {
		public void log(String text) {
			MLog.v("JPWebViewClient", "JSLog " + text);
		}
	}

	/**
	 * Needs a current Activity in ActivityStorage because the ProgressDialog is built against it;
	 * mTimeout starts at zero, so no timer runs until setTimeout is called.
	 */
	public JPWebViewClient(WebView webView) throws SDKException {
		super();
		mWebView = webView;
		mBaseHost = ServerConfig.getInstance().getWebHost();
		mUserAgent = mWebView.getSettings().getUserAgentString();
		MLog.v(TAG, "mUserAgent=" + mUserAgent);
		final Activity activity = ActivityStorage.getInstance().getCurrent();
		mProgress = new ProgressDialog(activity);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress
				.setMessage("読み込み中\nしばらくお待ちください");
		mProgress.setCancelable(false);
		mProgressVisible = true;
		mWebView.addJavascriptInterface(new JSInterface(), "jsi");
		mTimeout = 0;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		MLog.v(TAG, "onReceivedHttpAuthRequest:" + host + ":" + realm);

		// Credentials already stored in the WebView for this host and realm take priority; the
		// development config is read only when none exist.
		String[] usernamePasswords = view.getHttpAuthUsernamePassword(host,
				realm);
		if (usernamePasswords == null) {
			MLog.i(TAG, "Http Auth is required");
			JSONObject devConfig = Ralnevan.loadDevelopmentConfig();
			if (devConfig == null) {
				handler.cancel();
				MLog.v(TAG, "There is no development config");
				return;
			}

			try {

				// Expects objects with host, realm, id and password, and uses the first entry
				// whose host and realm both match exactly. A missing key in an entry checked
				// before the match throws JSONException, which cancels the request.
				JSONArray authInfos = devConfig.getJSONArray("basicAuth");
				boolean isSet = false;
				for (int i = 0; i < authInfos.length(); i++) {
					JSONObject authInfo = authInfos.getJSONObject(i);
					MLog.v(TAG, "Auth Candidate:" + authInfo.optString("host")
							+ ":" + authInfo.optString("realm"));
					String confHost = authInfo.getString("host");
					String confRealm = authInfo.getString("realm");
					String confID = authInfo.getString("id");
					String confPassword = authInfo.getString("password");
					if (confHost.equals(host) && confRealm.equals(realm)) {
						handler.proceed(confID, confPassword);
						isSet = true;
						break;
					}
				}
				if (!isSet) {
					handler.cancel();
					MLog.v(TAG,	"There is no auth info in file.  cannot process HTTP Auth");
				}

			} catch (JSONException e) {
				handler.cancel();
				MLog.v(TAG, "cannot process HTTP Auth:", e);
			}

			return;
		}

		handler.proceed(usernamePasswords[0], usernamePasswords[1]);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MLog.v(TAG, "webView.loadUrl=" + url);
		CookieManager manager = CookieManager.getInstance();
		MLog.v(TAG, "CookieManager.getCookie(baseUrl + \"/\")="
				+ manager.getCookie(mBaseHost + "/"));
		MLog.v(TAG, "CookieManager.hasCookies()=" + manager.hasCookies());

		// handle ng command:
		if (url != null && url.startsWith(URL_COMMAND)) {
			try {
				handleNgcoreCommand(url);
			} catch (SDKException e) {
				e.printStackTrace();
			}
			MLog.v(TAG, "shouldOverrideUrlLoading return true `" + url);
			return true;
		} else {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (host != null && (host.equals("" + mBaseHost)
					|| host.equals("ssl." + mBaseHost)
					|| host.equals("sp." + mBaseHost)
					|| host.equals("ssl.sp." + mBaseHost))) {
				MLog.v(TAG, "shouldOverrideUrlLoading return false" + url);
				return false;
			} else {
				try {
					loadUrl("http://sp." + mBaseHost + "/_sdk_out?url="
							+ URLEncoder.encode(url, "UTF-8"));
					return true;
				} catch (UnsupportedEncodingException e) {
					MLog.v(TAG, "shouldOverrideUrlLoading return false" + url);
					return false;
				}
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		MLog.v(TAG, "onPageStarted=" + url);

		// The delay is mTimeout itself, and any timer still pending is replaced.
		kickTimeoutTimer(mTimeout);

		showProgressDialog();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		CookieSyncManager csm = CookieSyncManager.getInstance();
		// Flushes cookies set by the page to persistent storage.
		csm.sync();
		MLog.v(TAG, "onPageFinished.url=" + url);

		// disable progressDialog
		disableProgressDialog();
		// The page timer is always cancelled. If an ngcore command is awaited, a fresh
		// NGCOMMAND_TIMEOUT wait is armed instead, and it is cleared when the command reaches
		// handleNgcoreCommand.
		stopTimeoutTimer();
		if (isWaitingForNgCommand()) {
			kickTimeoutTimer(NGCOMMAND_TIMEOUT);
			setWaitingForNgCommand(false);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		MLog.e(TAG, "onReceivedError" + errorCode + ":" + description + ":"
				+ failingUrl);
		// Clears all loading state, so the next guarded load needs a fresh setTimeout.
		disableProgressDialog();
		stopTimeoutTimer();
		setTimeout(0);
		setWaitingForNgCommand(false);
	}

	/**
	 * Only sets the flag: it affects the next onPageStarted and does not hide a dialog already
	 * showing.
	 */
	public void toggleProgressDialog(boolean visible) {
		MLog.v(TAG, "showProgressDialog()");
		mProgressVisible = visible;
	}

	void showProgressDialog() {
		MLog.v(TAG, "showProgressDialog()");

		if (mProgressVisible) {
			mProgress.show();
		}

	}

	void disableProgressDialog() {
		MLog.v(TAG, "disableProgressDialog()");
		mProgress.dismiss();
	}

	/**
	 * Show connection error shortcut.
	 */
	void showConnectionAlertDialog() {
		showConnectionAlertDialog(null, null);
	}

	/**
	 * The optional text is appended on a new line. The handler, when given, runs only when the
	 * user presses OK, not when the dialog appears.
	 */
	void showConnectionAlertDialog(String optMessage,
			final TimeoutHandler handler) {
		String message = CONNECTION_ALERT_DIALOG_MESSAGE;
		if (optMessage != null) {
			message += "\n" + optMessage;
		}

		try {
			ConfirmDialogController.getInstance().showConfirmOkDialog(
					CONNECTION_ALERT_DIALOG_TITLE, message, "OK",
					new ConfirmDialogController.ConfirmOnClickListener() {
						@Override
						public void onClick() {
							if (handler != null) {
								handler.onTimeout();
							}
						}
					});
		} catch (SDKException e) {
			MLog.e(TAG, "ConnectionAlertDialog initialize error:", e);
		}
	}

	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	public void setTimeoutHandler(TimeoutHandler handler) {
		mTimeoutHandler = handler;
	}

	/**
	 * WebView exceptions are caught and turned into the same reset as a page error, plus a
	 * connection alert with no TimeoutHandler.
	 */
	public void loadUrl(String url) {
		try {
			MLog.v(TAG, "loadUrl.url=" + url);
			mWebView.loadUrl(url);
		} catch (Exception e) {
			MLog.e(TAG, "loadUrl Error", e);
			disableProgressDialog();
			stopTimeoutTimer();
			setTimeout(0);
			setWaitingForNgCommand(false);
			showConnectionAlertDialog();
		}
	}

	public void onPause() {
		disableProgressDialog();
		stopTimeoutTimer();
		setTimeout(0);
		setWaitingForNgCommand(false);
	}

	/**
	 * Synchronized with stopTimeoutTimer because WebView callbacks and the timer callback both
	 * change the timer fields. The guard tests mTimeout while the delay is the argument, so
	 * NGCOMMAND_TIMEOUT waits happen only while a page timeout is set.
	 */
	private synchronized void kickTimeoutTimer(int timeout) {
		MLog.d(TAG, "kick Webview timeout:" + timeout + "msec");
		if (mTimeoutTimer != null) {
			stopTimeoutTimer();
		}
		if (mTimeout > 0) {
			mTimeoutTimerHandler = new Handler();
			// A non-daemon Timer thread runs the single scheduled task.
			mTimeoutTimer = new Timer(false);
			mTimeoutTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Hops from the Timer thread to the handler's thread before touching the
					// WebView and the dialogs.
					mTimeoutTimerHandler.post(new Runnable() {
						@Override
						public void run() {
							MLog.d(TAG, "Checking webview timeout.");
							MLog.w(TAG,
									"Webview timeout:" + mWebView.getUrl());
							mWebView.stopLoading();
							showConnectionAlertDialog(null, mTimeoutHandler);
							stopTimeoutTimer();
							setTimeout(0);
							setWaitingForNgCommand(false);
						}
					});
				}

			}, timeout);
		}
	}

	/**
	 * cancel ends the Timer thread and purge drops the cancelled task. Nulling the fields marks
	 * that nothing is pending, so a repeated call does nothing.
	 */
	final synchronized void stopTimeoutTimer() {
		if (mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
			mTimeoutTimer.purge();
			mTimeoutTimerHandler = null;
			mTimeoutTimer = null;
		}
	}

	public void setWaitingForNgCommand(boolean waitingForNgCommand) {
		mWaitingForNgCommand = waitingForNgCommand;
	}

	public boolean isWaitingForNgCommand() {
		return mWaitingForNgCommand;
	}

	void handleNgcoreCommand(String url) throws SDKException {
		handleNgcoreCommand(url, null);
	}

	protected void handleNgcoreCommand(String url, Bundle extras)
			throws SDKException {
		MLog.v(TAG, "handleNgcoreCommand command=" + url);
		// Any command, whatever its type, counts as the awaited answer, so the timer is stopped
		// and the wait flag cleared before dispatch.
		stopTimeoutTimer();
		setWaitingForNgCommand(false);
		// Dispatch is by URL prefix, in this order; URLs matching no prefix are ignored.
		if (url.startsWith("ngcore:///session_callback")) {
			handleSessionResponse(url);
		} else if (url.startsWith("ngcore:///oauth_callback")) {
			handleTokenUpdateResponse(url);
		} else if (url.startsWith("ngcore:///login_session")) {
			handleSsoLoginResponse(url);
		} else if (url.startsWith("ngcore:///login_cancel")) {
			handleLoginCancelResponse(url);
		} else if (url.startsWith("ngcore:///out")) {
			handleOutgoingResponse(url);
		} else if (url.startsWith("ngcore:///can_launch")) {
			handleLaunchingResponse(url);
		} else if (url.startsWith("ngcore:///iab_purchase")) {
			handleInAppBillingResponse(url);
		} else if (url.startsWith("ngcore:///webview_api")) {
			HashMap params = parseFragment(Uri.parse(url).getEncodedFragment());
			String commandType = (String) params.get("command");
			if (commandType != null
					&& commandType.equals("can_execute_onetime_command")) {
				mWebView.loadUrl("javascript: recv_can_execute_onetime_command(1)"); // always
																						// true
																						// in
																						// Android
			}
		} else if (url.startsWith("ngcore:///open_with_new_view")) {
			HashMap params = parseFragment(Uri.parse(url).getEncodedFragment());
			String innerUrl = (String) params.get("url");
			if (innerUrl != null) {
				Uri innerUri = Uri.parse(innerUrl);
				String scheme = innerUri.getScheme();
				// Only http and https are followed. Base-host URLs load directly, and others go
				// through the same _sdk_out redirect as in shouldOverrideUrlLoading; other
				// schemes, or a missing url parameter, are ignored.
				if ("http".equalsIgnoreCase(scheme)
						|| "https".equalsIgnoreCase(scheme)) {
					if (isBaseHost(innerUri.getHost())) {
						this.loadUrl(innerUrl);
					} else {
						try {
							this.loadUrl("http://sp." + mBaseHost
									+ "/_sdk_out?url="
									+ URLEncoder.encode(innerUrl, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							MLog.v(TAG, "open_with_new_view cannot load " + innerUrl);
						}
					}
				} else {
					MLog.v(TAG, "open_with_new_view ignored " + innerUrl);
				}
			}
		}
	}

	/**
	 * Same host test as in shouldOverrideUrlLoading; a null host never matches.
	 */
	private boolean isBaseHost(String host) {
		return host != null
				&& (host.equals("" + mBaseHost)
						|| host.equals("ssl." + mBaseHost)
						|| host.equals("sp." + mBaseHost)
						|| host.equals("ssl.sp." + mBaseHost));
	}

	/**
	 * Each handler receives the full ngcore URL, including any fragment.
	 */
	protected abstract void handleTokenUpdateResponse(String url)
			throws SDKException;

	protected abstract void handleSessionResponse(String url)
			throws SDKException;

	protected abstract void handleSsoLoginResponse(String url)
			throws SDKException;

	protected abstract void handleLaunchingResponse(String url)
			throws SDKException;

	protected abstract void handleInAppBillingResponse(String url)
			throws SDKException;

	protected abstract void handleOutgoingResponse(String url)
			throws SDKException;

	protected abstract void handleLoginCancelResponse(String url)
			throws SDKException;

	/**
	 * Splits on & and then on =, and drops pairs without exactly one =; for example, a=1&b&c=x=y
	 * yields only a→1. Decoding happens after splitting, so an encoded & or = inside a value
	 * survives. A later duplicate key overwrites an earlier one, and a null fragment gives an
	 * empty map.
	 */
	protected HashMap parseFragment(String fragment) {
		HashMap result = new HashMap();
		if (fragment == null) {
			return result;
		}
		for (String pair : fragment.split("&")) {
			String[] keyval = pair.split("=");
			if (keyval.length == 2) {
				result.put(Uri.decode(keyval[0]), Uri.decode(keyval[1]));
			}
		}
		return result;
	}
}
