/*
 * Screen that shows a server page in a WebView; its intent extras view_url and btn_url are paths,
 * each loaded after being prefixed with GlobalVAR.API_SERVER. onCreate installs a
 * WeakAccountWebViewClient, which drives the progress bar and handles in-page commands. The bottom
 * button is shown only when btn_url is usable, and pressing it loads btn_url into the same
 * WebView. The lifecycle methods forward pause and resume to the WebView by reflection and destroy
 * it in onDestroy. Back finishes both this screen and GlobalVAR.gameActivity.
 */
package com.sydelix.account.weakaccount;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.MLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WeakAccountActivity extends Activity {

	private WebView webView;
	/**
	 * Same instance set on webView in setupWebView; cleared in onDestroy.
	 */
	private WeakAccountWebViewClient webClient;
	private LinearLayout buttonLayout;
	private Button button;
	
	private static final String TAG = "WeakAccountActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalnevanResource resource = RalnevanResource.getInstance();
		setContentView(resource.layout.get("activity_weakaccount"));
		webView = (WebView) findViewById(resource.id.get("webview1"));
		button = (Button) findViewById(resource.id.get("button1"));
		buttonLayout = (LinearLayout) findViewById(resource.id.get("lay_btn"));
		// Must run after webView is assigned and before any loadUrl, since it installs the client
		// that reacts to page loads.
		setupWebView((ProgressBar) findViewById(resource.id.get("progressBar1")));
		
		// Precondition: the intent carries extras, as start() always supplies. A null view_url
		// makes the final loadUrl a no-op.
		final String loadURL = getIntent().getExtras().getString("view_url");
		final String btnURL = getIntent().getExtras().getString("btn_url");
		
		MLog.i(TAG,"@@----loadURL:"+loadURL);
		MLog.i(TAG, "@@----btnURL:"+btnURL);
		
		// Null, empty and the literal string "null" all count as no button, so the bar is hidden.
		if(btnURL == null || btnURL.equals("") || btnURL.equals("null")){
			buttonLayout.setVisibility(View.GONE);
		}else{
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Replaces the current page with btn_url in the same WebView.
					loadUrl(btnURL);
				}
			});
			buttonLayout.setVisibility(View.VISIBLE);
		}
		loadUrl(loadURL);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause is called reflectively
		try {
			// Uses the runtime class of webView, while onResume uses WebView.class; getMethod
			// finds the public method either way. Reflection failures are only printed, so the
			// activity still pauses.
			Class<?> pauseClazz = webView.getClass();
			Method pauseMethod = pauseClazz.getMethod("onPause");
			pauseMethod.invoke(webView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mirrors onPause: a failure to find or call onResume is printed and ignored.
		try {
			Class<?> pauseClazz = WebView.class;
			Method pauseMethod = pauseClazz.getMethod("onResume");
			pauseMethod.invoke(webView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	@Override  
	public void onStop() {  
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Precondition: CookieSyncManager.createInstance has run, since getInstance throws
		// IllegalStateException otherwise.
		CookieSyncManager csm = CookieSyncManager.getInstance();
		csm.stopSync();
		
		webView.destroy();
		// After destroy the fields are nulled, and loadUrl's null check turns any later call into
		// a no-op.
		webView = null;
		webClient = null;
	}

	/**
	 * Called by the web client on the hideButton command; it does nothing while buttonLayout is
	 * still null.
	 */
	public void hideButton() {
		if (buttonLayout != null) {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	private void setupWebView(ProgressBar bar) {

		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);

		// The client gets this activity so page commands can finish it or hide the button; its
		// constructor requires a WeakAccountActivity.
		webClient = new WeakAccountWebViewClient(bar, this);
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(new WebChromeClient());

	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context as caller. If no activity matches the
	 * intent, the exception is printed and nothing starts.
	 */
	public static void start(Context context, String loadURL,String btnURL){
		try {
			Intent intent = new Intent(context, WeakAccountActivity.class);
			intent.putExtra("view_url", loadURL);
			intent.putExtra("btn_url", btnURL);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}


	private void loadUrl(String url) {

		if (webView != null && url != null) {
			// Plain concatenation with API_SERVER; no separator is inserted, so url must be
			// written relative to that prefix.
			webView.loadUrl(GlobalVAR.API_SERVER + url);
		}

	}

	/**
	 * Back finishes GlobalVAR.gameActivity and this activity, and consumes the event. Other keys
	 * return false without reaching Activity.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			GlobalVAR.gameActivity.finish();
			finish();
			ret = true;
		}

		return ret;
	}
}
