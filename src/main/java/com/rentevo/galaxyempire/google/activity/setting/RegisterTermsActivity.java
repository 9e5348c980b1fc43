/*
 * Terms-of-service screen that shows a bundled HTML asset in a transparent WebView and reports the
 * user's choice back to its caller. The asset file name comes from a string resource chosen by
 * store channel. onIsAgree returns result code 2 for agree and 1 for decline, which
 * RegisterActivity maps onto its agreement checkbox, and closes the screen in every case.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RegisterTermsActivity extends GEActivity {
	WebView webView = null;
	LoadingView loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_register_terms);
		initWebView();
	}
	
	private void initWebView() {
		
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.optionView);
		
		GameHelper.scaleViewGroup(viewGroup);
		
		webView = (WebView)findViewById(R.id.wv_setting_register_terms);

		// Only when GameConfig.sdkInt is at least 11. setLayerType is looked up by reflection,
		// and a missing method is silently ignored.
		if (GameConfig.sdkInt >= 11) {
		    try {
		    	// The reflective call switches the WebView to software rendering by passing
		    	// LAYER_TYPE_SOFTWARE with a null Paint; the other reflection errors are printed
		    	// and the page still loads.
		    	Method setLayerType = webView.getClass().getMethod("setLayerType",  int.class, Paint.class);
		    	setLayerType.invoke(webView, new Object[]{View.LAYER_TYPE_SOFTWARE, null});
		    } catch (NoSuchMethodException e) {
		    } catch (IllegalArgumentException e) {
		        e.printStackTrace();
		    } catch (IllegalAccessException e) {
		        e.printStackTrace();
		    }catch (InvocationTargetException e) {
	             e.printStackTrace();
	        }
		}
		
		// A fully transparent colour lets the layout background show behind the page.
		webView.setBackgroundColor(0x00000000);
		
		loadingView=(LoadingView)findViewById(R.id.ll_setting_activity_loading_view);
		
		// The client gets this activity so it can work with the loading view found just above.
		webView.setWebViewClient(new RegisterTermsWebViewClient(this));

		switch (GameConfig.platform) {
		case Rentevo_GooglePlay:
		case Rentevo_SKT:
		case Rentevo_KT:
		case Rentevo_LGT:
			webView.loadUrl("file:///android_asset/"+getString(R.string.com_rentevo_galaxyempire_full_google_text_register_terms_url));
			break;

		default:
			webView.loadUrl("file:///android_asset/"+getString(R.string.com_rentevo_galaxyempire_full_tstore_text_register_terms_url));
			break;
		}
	}

	public void onIsAgree(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_terms_agree :
			// Codes 2 and 1 must stay in step with the switch in
			// RegisterActivity.onActivityResult.
			setResult(2);
			break;

		case R.id.btn_setting_terms_not_agree :
			setResult(1);
			break;
		}

		// Runs for any clicked view; a view other than the two buttons finishes without a result,
		// so the caller receives the default cancel code.
		finish();
	}

}
