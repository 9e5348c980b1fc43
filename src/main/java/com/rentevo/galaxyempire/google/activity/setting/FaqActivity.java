/*
 * Shows the FAQ page in a WebView with a transparent background and JavaScript enabled. The
 * address is a base URL, which can be overridden through the galaxyempire.faq.url system property.
 * Query parameters for the phone device type, the locale string, the server name and the platform
 * stat key are added, each URL-encoded. FaqWebViewClient receives the page events.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.DeviceType;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class FaqActivity extends GEActivity {

	private WebView webView;
	LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_panel);

		ViewGroup topPanel = (ViewGroup) findViewById(R.id.top_panel);
		GameHelper.scaleViewGroup(topPanel);

		loadingView = (LoadingView) findViewById(R.id.loading_view);
		webView = (WebView) findViewById(R.id.faq_webview);

		// The call goes through reflection so that setLayerType is not referenced directly. A
		// missing method is ignored without output, and the other failures are only printed.
		if (GameConfig.sdkInt >= 11) {
			try {
				Method method = webView.getClass().getMethod("setLayerType",
						new Class[] { int.class, Paint.class });
				method.invoke(webView, new Object[] {
						android.view.View.LAYER_TYPE_SOFTWARE, null });
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		// 0 is fully transparent, so the layout behind the page shows through.
		webView.setBackgroundColor(0);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new FaqWebViewClient(this));

		String language = getResources().getString(R.string.language);
		String serverName = BuildingEffects.getInstance().getServer()
				.getServerName();
		String platForm = GameConfig.platform.getStatKey();
		// The base URL becomes part of the format pattern, so any '%' in the property value must
		// be written as "%%".
		String url = String.format(
				System.getProperty("galaxyempire.faq.url", "http://android.ge.gateway.studio.example/faqs/for_game")
						+ "?device_type=%d&locale=%s&server_name=%s&channel=%s",
				DeviceType.DT_PHONE.getValue(), encodeParam(language),
				encodeParam(serverName), encodeParam(platForm));

		webView.loadUrl(url);
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into the text "null" instead of throwing, and the encoder
			// turns spaces into '+'. For example, "S 1" becomes "S+1".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch only satisfies the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	public void topButtonOnClick(View target) {

		// Only top_back_btn is handled; other ids are ignored.
		switch (target.getId()) {
		case R.id.top_back_btn: {

			finish();
		}
			break;
		}
	}
}
