/*
 * Shows one news page in a WebView inside an animated dialog. onCreate must build the URL before
 * initViews loads it, and initViews must assign contentLayout before initAnimations animates it.
 * NewsWebViewClient shows the loading indicator and then reveals the page, and the reveal and hide
 * listeners chain the animations. Any news button refreshes the planet scene's news button and
 * closes the dialog.
 */
package com.rentevo.galaxyempire.google.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NewsActivity extends GEActivity
{
	/**
	 * Package-private so NewsWebViewClient can make it visible when the page finishes.
	 */
	WebView webView = null;
	private int newsId = 0;
	private String url;
	
    /**
     * Shown and hidden by NewsWebViewClient around each page load.
     */
    LoadingView loadingView;
	
    RelativeLayout contentLayout = null;
	private Animation enterAnim = null;
	
    Animation middleAnim = null;
	Animation exitAnim = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_news);
		// initUrl must run first, because initViews loads url.
		initUrl();
		initViews();
		initAnimations();
	}
	
	private void initUrl()
	{
		Intent intent = getIntent();		
		newsId = intent.getIntExtra("news_id", 0);
		// For example, news id 5 with language string en gives
		// <root>news/5.html?device_type=1&lang=en. A missing news_id extra yields id 0.
		url = String.format("%snews/%d.html?device_type=%d&lang=%s", RequestManager.getCurrentServer().getRootUrl(), newsId, 1, GameHelper.activity.getString(R.string.language));
		Log.i("Test", url);
	}
	
	private void initViews()
	{
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.content_layout));
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		
		webView = (WebView)findViewById(R.id.news_webview);
		// setLayerType exists from API 11, so it is looked up by reflection; if it is not found,
		// the view keeps its default layer type.
		if (GameConfig.sdkInt >= 11)
		{
			try {
				// Render the web view in software
				Method method = webView.getClass().getMethod("setLayerType", int.class, Paint.class);
				method.invoke(webView, new Object[]{View.LAYER_TYPE_SOFTWARE, null});
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
			
		// Color 0 is fully transparent, so the dialog background shows through the page.
		webView.setBackgroundColor(0);
		loadingView = (LoadingView)findViewById(R.id.loadingview);
		webView.setWebViewClient(new NewsWebViewClient(this));
		webView.loadUrl(url);
	}

	private void initAnimations()
	{
		enterAnim = AnimationUtils.loadAnimation(this, R.anim.activity_reveal_animation);
		middleAnim = AnimationUtils.loadAnimation(this, R.anim.activity_midle_animation);
		exitAnim = AnimationUtils.loadAnimation(this, R.anim.activity_hide_animation);
		
		enterAnim.setAnimationListener(new NewsRevealListener(this));
		middleAnim.setAnimationListener(new NewsHideListener(this));
		exitAnim.setAnimationListener(new NewsExitListener(this));
		
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.startAnimation(enterAnim);
	}
	
	public void onNewsBtnClicked(View view)
	{
		switch(view.getId())
		{
		// Only the hide button stores the news id; every button then refreshes the news button and
		// closes.
		case R.id.btn_news_hide:
			GameHelper.putNewsId(newsId);
		}
		MethodInvoker.invokeOnGlThread(PlanetScene.getInstance(), "updateNewsButton");
		finish();
	}
}
