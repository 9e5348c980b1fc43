/*
 * Full-screen WebView activity. onCreate restores GiftState from the extras that GiftManager put
 * on the intent. Every onResume rebuilds and loads the offer URL: the offer request JSON is
 * URL-encoded, encrypted with AES using a key and IV taken from MD5 hashes, and sent as hex in the
 * query along with the IV and key hex.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RentevoGiftActivity extends Activity {
	
	private GiftWebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null) 
			{
				GiftState.restoreFromBundle(bundle);
			}
		}
		
		webView = new GiftWebView(this);
		
		setContentView(webView);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();

		StringBuffer  url = new StringBuffer();
		// The current time in ms is hashed to form the IV, so each resume uses a different IV.
		String k = String.valueOf( System.currentTimeMillis() );
		try {	

			// make offer_request_url
			String put_json = GiftState.buildRequest("CPI_REQEST_OFFER").toString();
			String put = URLEncoder.encode( put_json, "UTF-8");
			
			MessageDigest md = MessageDigest.getInstance("MD5");
			String iv = AesCrypto.bytesToHex( md.digest( k.getBytes("UTF-8") ) );

			// digest() resets md after the IV hash, so this hash covers only the package name and
			// yields the 32-hex-character key.
			String pk = AesCrypto.bytesToHex( md.digest( GiftState.packageName.getBytes("UTF-8") ) );
			
			AesCrypto aes = new AesCrypto(iv,pk);
			
			// The URL-encoded string is pure ASCII, so its byte length equals its character count
			// before padding.
			byte[] b = aes.encrypt(put);
			String f = AesCrypto.bytesToHex(b);
			
			// The base URL comes from the system property rentevo.nexus2.url when it is set,
			// otherwise from the built-in default. The k parameter joins the IV hex and key hex
			// with "|".
			url.append(System.getProperty("rentevo.nexus2.url", "http://advance-service.offerwall.example/") + "gv_offerwall")
				.append("?put=")
				.append(f)
				.append("&k=")
				.append(iv)
				.append( "|" )
				.append( pk );
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If any step above threw, url is still empty and an empty string is loaded.
		webView.loadUrl( url.toString() );

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void close() {
		finish();
	}
}
