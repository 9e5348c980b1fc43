package com.ralnevan.android.cn.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class CNWebViewClient extends WebViewClient {
	private static final String TAG = "CNWebViewClient";
	/**
	 * Prefix that marks a URL as an in-app command rather than a page; such URLs are never loaded
	 * by the WebView.
	 */
	protected static final String URL_COMMAND = "ngcore://";
	/**
	 * Replaces mTimeout as the delay after a page finishes while a command is still awaited; like
	 * every timer here, it is armed only when mTimeout is above 0.
	 */
	final public static int NGCOMMAND_TIMEOUT = 3 * 1000; // ms
	final public static int CONNECTION_TIMEOUT = 10 * 1000; // ms

	WebView mWebView;
	private final String mBaseHost;
	private String mUserAgent;

	private JSONObject mOnAuthChallengeCallback = null;
	private ProgressDialog mProgress;
	private boolean mProgressVisible;
	/**
	 * A value of 0 disables the load timer, since kickTimeoutTimer arms nothing unless this is
	 * positive. Every reset path sets it back to 0, so setTimeout must be called again before the
	 * next guarded load.
	 */
	private int mTimeout = 0; // ms
	private static String CONNECTION_ALERT_DIALOG_TITLE = "服务器连接错误";
	private static String CONNECTION_ALERT_DIALOG_MESSAGE = "请确认网络连接。"
			+ "如果网络连接正常的情况，请耐心等待。";
	TimeoutHandler mTimeoutHandler = null;
	/**
	 * Created and nulled together with mTimeoutTimer; the Timer thread posts through it so the
	 * expiry work runs on the thread that armed the timer.
	 */
	Handler mTimeoutTimerHandler = null;
	Timer mTimeoutTimer = null;
	/** whether the page is waiting for JS-level event */
	private boolean mWaitingForNgCommand = false;

	/**
	 * Notified when the user dismisses the connection alert dialog
	 */
	public interface TimeoutHandler {
		void onTimeout();
	}

	/**
	 * Exposed to page scripts as "jsi"
	 */
	public class JSInterface {
		public void log(String msg) {
			MLog.v(TAG, "JSLog " + msg);
		}
	}

	/**
	 * Needs a current Activity in ActivityStorage, because the spinner dialog is built on it; the
	 * dialog starts enabled and the load timer starts disabled.
	 */
	public CNWebViewClient(WebView webView) throws SDKException {
		this.mWebView = webView;
		this.mBaseHost = ServerConfig.getInstance().getWebHost();
		this.mUserAgent = this.mWebView.getSettings().getUserAgentString();
		MLog.v(TAG, "mUserAgent=" + this.mUserAgent);
		Activity activity = ActivityStorage.getInstance().getCurrent();
		this.mProgress = new ProgressDialog(activity);
		this.mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.mProgress.setMessage("正在载入中，请稍候");
		this.mProgress.setCancelable(false);
		this.mProgressVisible = true;

		webView.addJavascriptInterface(new JSInterface(), "jsi");
		mTimeout = 0;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		MLog.v(TAG, "onReceivedHttpAuthRequest:" + host + ":" + realm);
		// Credentials already stored for this host and realm are answered at once. Otherwise the
		// host and realm are written into the callback object, if one is set, and the request is
		// cancelled.
		String[] userinfo = view.getHttpAuthUsernamePassword(host, realm);
		if (userinfo == null) {
			MLog.i(TAG, "Http Auth is required");
			if (mOnAuthChallengeCallback != null) {
				try {
					mOnAuthChallengeCallback.put("host", host);
					mOnAuthChallengeCallback.put("realm", realm);
				} catch (Exception ex) {
					MLog.e(TAG, ex.getMessage(), ex);
				}
			}
			handler.cancel();
		} else {
			handler.proceed(userinfo[0], userinfo[1]);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean shouldOverride = true;
		MLog.v(TAG, "#################CNVewViewClient::shouldOverrideUrlLoading#################");
		MLog.v(TAG, "webView.loadUrl=" + url);
		CookieManager manager = CookieManager.getInstance();
		MLog.v(TAG,
				"CookieManager.getCookie(baseUrl + \"/\")=" + manager.getCookie(mBaseHost + "/"));
		MLog.v(TAG, "CookieManager.hasCookies()=" + manager.hasCookies());
		// Returns true for commands and for foreign hosts, and false only for the base host
		// family. With base host example.com, the hosts example.com, ssl.example.com,
		// sp.example.com and ssl.sp.example.com load normally. A URL on other.org is instead
		// loaded again through loadUrl. A URL without a host also loads normally.
		if (url != null && url.startsWith(URL_COMMAND)) {
			// A failing command handler is only printed; the method still returns true, so the
			// command URL is never loaded.
			try {
				handleNgcoreCommand(url);
			} catch (SDKException e) {
				e.printStackTrace();
			}
			MLog.v(TAG, "shouldOverrideUrlLoading return true `" + url);
		} else {
			MLog.d(TAG, "!!!!!!!!!!!URL is not start with ngcore://,Url:" + url + "#################");
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String basePath = mBaseHost;
			if (host == null
					|| host.equals(basePath + "")
					|| host.equals("ssl." + basePath)
					|| host.equals("sp." + basePath)
					|| host.equals("ssl." + "sp." + basePath)) {
				MLog.v(TAG, "shouldOverrideUrlLoading return false" + url);
				shouldOverride = false;
			}else {
				loadUrl(url);
			}
		}
		return shouldOverride;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		MLog.v(TAG, "#########CNWebViewClient::onPageStarted=" + url);
		// Arms the guard with the current mTimeout, cancelling any timer left over from an earlier
		// load.
		kickTimeoutTimer(mTimeout);
		showProgressDialog();
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// Asks CookieSyncManager to persist the cookies the page set.
		CookieSyncManager.getInstance().sync();
		MLog.v(TAG, "###############CNWebViewClient::onPageFinished.url=" + url);
		disableProgressDialog();
		stopTimeoutTimer();
		
		if (isWaitingForNgCommand()) {
			// still waiting for an ngcore command: restart the timer
			// with the shorter command timeout.
			kickTimeoutTimer(NGCOMMAND_TIMEOUT);
			// Clearing the flag means the shorter wait is armed only once; when the command URL
			// arrives, handleNgcoreCommand stops this timer.
			setWaitingForNgCommand(false);
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode,
			String description, String failingUrl) {
		MLog.e(TAG, "onReceivedError" + errorCode + ":" + description + ":" + failingUrl);
		// Same reset as onPause, a loadUrl failure and timer expiry: hide the dialog, stop the
		// timer, disable further timers and drop the command wait.
		disableProgressDialog();
		stopTimeoutTimer();
		setTimeout(0);
		setWaitingForNgCommand(false);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		MLog.d(TAG, "onReceivedSslError");
		// Any certificate error aborts the load.
		handler.cancel();
	}

	public void toggleProgressDialog(boolean isShow) {
		MLog.v(TAG, "showProgressDialog()");
		// Only sets the flag; showProgressDialog and disableProgressDialog do nothing while it is
		// false, and that includes dismissing a dialog already on screen.
		this.mProgressVisible = isShow;
	}

	public boolean canGoBack() {
		if (mWebView.canGoBack()) {
			return true;
		}
		return false;
	}

	public void onClickBackButton() {
		mWebView.goBack();
	}

	public void onClickForwardButton() {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	public void onClickReloadButton() {
		mWebView.reload();
	}

	/**
	 * When progress dialog is enabled, this method makes it visible
	 */
	void showProgressDialog() {
		MLog.v(TAG, "showProgressDialog()");

		if (mProgressVisible && mProgress != null) {
			mProgress.show();
		}
	}

	/**
	 * When progress dialog is enabled, this method hides it
	 */
	void disableProgressDialog() {
		MLog.v(TAG, "disableProgressDialog()");
		if (mProgressVisible && mProgress != null) {
			mProgress.dismiss();
		}
	}

	void showConnectionAlertDialog() {
		showConnectionAlertDialog(null, null);
	}

	void showConnectionAlertDialog(String additionalMessage,
			final TimeoutHandler handler) {
		// The extra text, if any, goes on its own line under the fixed message.
		String message = CONNECTION_ALERT_DIALOG_MESSAGE;
		if (additionalMessage != null) {
			message += "\n" + additionalMessage;
		}
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Only tapping OK runs the handler; the timer path passes mTimeoutHandler here.
				if (handler != null) {
					handler.onTimeout();
				}
			}
		};
		if (ActivityStorage.getInstance().getCurrent() != null) {
			new AlertDialog.Builder(ActivityStorage.getInstance().getCurrent())
					.setTitle(CONNECTION_ALERT_DIALOG_TITLE)
					.setMessage(message)
					.setPositiveButton("OK", clickListener).show();
		} else {
			// Without a current Activity no dialog can be built, so the message is only logged and
			// the handler never runs.
			MLog.e(TAG, "showConnectionAlertDialog error " + message);
		}
	}

	/**
	 * @param timeout
	 *            webview timeout in msec
	 */
	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	/**
	 * set timeout handler.
	 */
	public void setTimeoutHandler(TimeoutHandler timeoutHandler) {
		this.mTimeoutHandler = timeoutHandler;
	}

	public void loadUrl(String url) {
		try {
			MLog.v(TAG, "loadUrl.url=" + url);
			// An exception here gets the same reset as a page error, plus a connection alert whose
			// OK button runs no handler.
			mWebView.loadUrl(url);
		} catch (Exception ex) {
			MLog.e(TAG, "loadUrl Error", ex);
			disableProgressDialog();
			stopTimeoutTimer();
			setTimeout(0);
			setWaitingForNgCommand(false);
			showConnectionAlertDialog();
		}
	}

	/**
	 * Call when the host Activity pauses, so no dialog or timer outlives it.
	 */
	public void onPause() {
		disableProgressDialog();
		stopTimeoutTimer();
		setTimeout(0);
		setWaitingForNgCommand(false);
	}
	
	public void onDestroy() {
		// Call last: the other methods and the timer callback use mWebView without null checks.
		mWebView = null;
		mProgress = null;
	}
	
	/**
	 * Example: after setTimeout(10000), onPageStarted schedules a 10000 ms task; onPageFinished
	 * within that time cancels it, otherwise the task runs. The parameter sets the delay, but
	 * mTimeout decides whether anything is armed at all.
	 */
	private synchronized void kickTimeoutTimer(int timeout) {
		MLog.d(TAG, "kick Webview timeout:" + timeout + "msec");
		if (mTimeoutTimer != null) {
			stopTimeoutTimer();
		}
		if (mTimeout > 0) {
			mTimeoutTimerHandler = new Handler();
			// A non-daemon Timer owns its own thread; each kick creates a new one after cancelling
			// the old one.
			mTimeoutTimer = new Timer(false);
			mTimeoutTimer.schedule(new TimerTask() {
				// This task is called when the webview timed out.
				public void run() {
					// The Timer thread does no view work itself; it hands the expiry to the
					// Handler, and the stopTimeoutTimer call inside then discards this Timer.
					mTimeoutTimerHandler.post(new Runnable() {
						public void run() {
							MLog.d(TAG, "Checking webview timeout.");
							MLog.w(TAG, "Webview timeout:" + mWebView.getUrl());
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

	final synchronized void stopTimeoutTimer() {
		if (mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
			// purge drops the cancelled tasks from the queue; both fields go to null so the next
			// kick starts fresh and the null check works.
			mTimeoutTimer.purge();
			mTimeoutTimerHandler = null;
			mTimeoutTimer = null;
		}
	}
	public void setWaitingForNgCommand(boolean bWaitingForNgCommand) {
		this.mWaitingForNgCommand = bWaitingForNgCommand;
	}
	public boolean isWaitingForNgCommand() {
		return this.mWaitingForNgCommand;
	}
	void handleNgcoreCommand(String url) throws SDKException {
		handleNgcoreCommand(url, null);
	}
	
	protected void handleNgcoreCommand(String url, Bundle extraParams) throws SDKException {
		MLog.v(TAG, "###########################handleNgcoreCommand command=" + url);
		// Any command counts as the page answering, so the guard timer and the wait flag are
		// cleared before dispatch.
		stopTimeoutTimer();
		setWaitingForNgCommand(false);
		// Matching is by prefix in this order, and the first match wins; a command that matches
		// none of them is ignored.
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
		} else if (url.startsWith("ngcore:///open_with_new_view")) {
			Uri uri = Uri.parse(url);
			HashMap data = parseFragment(uri.getEncodedFragment());
			url = (String) data.get("url");
			if (url != null && isWebUrl(url)) {
				loadUrl(url);
			} else if (url != null) {
				MLog.w(TAG, "open_with_new_view ignored url:" + url);
			}
		} else if (url.startsWith("ngcore:///users_picked")) {
			handleUsersPickedResponse(url);
		}
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url.trim()).getScheme();
		return scheme != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	/**
	 * Builds a map from a key=value&key=value string, decoding both sides. Example: a=1&b=x%20y
	 * gives {a=1, b=x y}. Items without exactly one '=', such as flag, a= or a=b=c, are skipped,
	 * and a repeated key keeps its last value.
	 */
	protected HashMap parseFragment(String fragment) {
		HashMap data = new HashMap();
		for (String item : fragment.split("&")) {
			String[] keyValue = item.split("=");
			if (keyValue.length == 2) {
				String key = Uri.decode(keyValue[0]);
				String value = Uri.decode(keyValue[1]);
				data.put(key, value);
			}
		}
		return data;
	}

	/**
	 * Each handler receives the full command URL, fragment included; its exceptions propagate to
	 * the caller of handleNgcoreCommand.
	 */
	protected abstract void handleSessionResponse(String url) throws SDKException;
	protected abstract void handleLoginCancelResponse(String url) throws SDKException;
	protected abstract void handleTokenUpdateResponse(String url) throws SDKException;
	protected abstract void handleLaunchingResponse(String url) throws SDKException;
	protected abstract void handleSsoLoginResponse(String url) throws SDKException;
	protected abstract void handleInAppBillingResponse(String url) throws SDKException;
	protected abstract void handleOutgoingResponse(String url) throws SDKException;
	protected abstract void handleUsersPickedResponse(String url) throws SDKException;
}
