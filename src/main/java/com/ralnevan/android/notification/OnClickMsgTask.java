/*
 * Reports a click on the Ralnevan icon by POSTing an empty form to the statistics path, sending
 * the WebView cookie and user agent. Requests are set up the same way as
 * GetMessageTask.getMsgGroup: redirects are not followed, connect and read timeouts are each 10
 * seconds, and a fresh client is shut down in finally. run discards the result; sendOnClickMessage
 * returns the response body, or "" if an exception occurs.
 */
package com.ralnevan.android.notification;

import android.webkit.CookieManager;

import com.ralnevan.android.cn.GlobalVAR;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class OnClickMsgTask implements Runnable {

	/**
	 * The action name travels in the query string, because the form body carries no fields.
	 */
	private static final String ONCLICK_MESSAGE_PATH = GlobalVAR.API_SERVER
			+ "/_statistic?_action=click_ralnevan_icon";

	@Override
	public void run() {
		sendOnClickMessage(ONCLICK_MESSAGE_PATH);
	}

	public String sendOnClickMessage(String url) {

		String result = "";
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setBooleanParameter("http.protocol.handle-redirects",
				false);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost request = new HttpPost(url);

		String UAString = GlobalVAR.userAgent;
		String cookiesStr;
		try {
			cookiesStr = CookieManager.getInstance()
					.getCookie(GlobalVAR.COOKIE_DOMAIN);

			request.setHeader("User-Agent", UAString);
			request.setHeader("Cookie", cookiesStr);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The list is empty, so the request body is an empty URL-encoded form.
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(request);
			// The body is read whatever the status code is.
			result = EntityUtils.toString(response.getEntity());
			
			nameValuePairs.clear();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so each call's client is shut down.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}
}
