/*
 * An in-app forum browser. initViews sets up the WebView with zoom enabled, attaches
 * ForumWebViewClient and loads the start page. Every load made through loadForumUrl first hides
 * the WebView and shows the loading view. Top-bar buttons close the screen, reload currentUrl, or
 * step back and forward through history. The refresh button starts disabled and disables itself
 * when used.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ForumActivity extends GEActivity {

	WebView forumWebView = null;

	Button refreshButton = null;
	Button backButton = null;
	Button forwardButton = null;
	/**
	 * Starts empty; the refresh button loads whatever this field holds at that moment.
	 */
	String currentUrl = "";
	/**
	 * Start page, loaded once from initViews.
	 */
	final private String forumUrl = System.getProperty("galaxyempire.forum.url", "http://cn.studio.example/bbs/galaxy-empire/forum.php?gid=46");

	LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_panel);

		initViews();
	}

	private void initViews() {

		ViewGroup topPanel = (ViewGroup) findViewById(R.id.top_panel);
		GameHelper.scaleViewGroup(topPanel);

		this.refreshButton = (Button) findViewById(R.id.top_refresh_btn);
		this.backButton = (Button) findViewById(R.id.top_back1_btn);
		this.forwardButton = (Button) findViewById(R.id.top_forward_btn);
		// This class only disables refresh; nothing here enables it again.
		this.refreshButton.setEnabled(false);

		this.forumWebView = (WebView) findViewById(R.id.webview);

		// On API 11 and above, the background and a reflective software layer type are set, and a
		// missing method is ignored. Below API 11, the background is fully transparent (0) and no
		// layer type is set.
		if (GameConfig.sdkInt >= 11) {
			forumWebView.setBackgroundColor(2131230788);

			try {
				Method method = forumWebView.getClass().getMethod(
						"setLayerType",
						new Class[] { int.class, Paint.class });
				method.invoke(forumWebView, new Object[] {
						android.view.View.LAYER_TYPE_SOFTWARE, null });
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			forumWebView.setBackgroundColor(0);
		}

		// Turns on built-in zoom controls and pinch zoom, starting at MEDIUM density zoom.
		this.forumWebView.getSettings().setBuiltInZoomControls(true);
		this.forumWebView.getSettings().setSupportZoom(true);

		this.forumWebView.getSettings()
				.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		// This must be found before the loadForumUrl call below, which makes it visible.
		loadingView = (LoadingView) findViewById(R.id.loading_view);

		// The client is attached before the first load so that it receives the start page's
		// events.
		this.forumWebView.setWebViewClient(new ForumWebViewClient(this));
		loadForumUrl(forumUrl);

	}

	public void onManageTopBar(View target) {
		switch (target.getId()) {
		case R.id.top_back_btn: {
			finish();
		}
			break;

		case R.id.top_refresh_btn: {

			// Disabled first so that a second tap cannot start another reload.
			refreshButton.setEnabled(false);
			loadForumUrl(currentUrl);
		}
			break;
		case R.id.top_back1_btn: {
			// goBack and goForward do nothing when the history has no entry in that direction.
			// They skip loadForumUrl, so the loading view is not shown.
			forumWebView.goBack();
		}
			break;
		case R.id.top_forward_btn: {
			forumWebView.goForward();
		}
			break;
		}
	}

	private void loadForumUrl(String url) {

		// Hides the page and shows the loading view before every load, including refreshes.
		this.forumWebView.setVisibility(View.GONE);
		this.loadingView.setVisibility(View.VISIBLE);

		this.forumWebView.loadUrl(url);
	}
}
