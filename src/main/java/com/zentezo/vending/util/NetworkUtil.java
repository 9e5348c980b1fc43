/*
 * Holds static settings for the MM server and the certificate server, plus the POST helper shared
 * by the pay and continue tasks. post asks getHttpClient for a client and throws IOException when
 * there is none. It sends the form URL-encoded as UTF-8 and parses the body as JSON. Tests point
 * serverUrl at a local fake before any request.
 */
package com.zentezo.vending.util;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the MM servers are, and the HTTP calls to them.
 */
public class NetworkUtil {

	/**
	 * Setting: the MM server; copyright, order, pay and continue are paths below it.
	 */
	public static String serverUrl = "http://mm.example/";
	/**
	 * Setting: the certificate server the certificate library applies to.
	 */
	public static String certHost = "cert.mm.example";
	public static int certPort = 80;

	public static String getProxyHost(Context context) {
		// Reads the http.proxyHost system property, which is null when it is not set.
		return System.getProperty("http.proxyHost");
	}

	public static String getIp() {
		return certHost;
	}

	public static int getPort() {
		return certPort;
	}

	/**
	 * The MM TAAC root certificate that declarations are verified with. It is not in this
	 * build, so nothing can be verified with it.
	 */
	public static String getTaacCertificate() {
		return "";
	}

	/**
	 * A client with 10 s timeouts, or null without a network.
	 */
	public static HttpClient getHttpClient(Context context) {
		// Checked on every call, so a network lost between two requests makes the second call
		// return null.
		if (!EnvUtil.isNetworkAvailable(context)) {
			return null;
		}
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return new DefaultHttpClient(params);
	}

	public static String getCopyrightUrl(Context context) {
		return serverUrl + "copyright";
	}

	/**
	 * Form fields from name, value, name, value...
	 */
	public static List<NameValuePair> form(Object... fields) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) {
			// Fields must come in pairs with String names. An odd count throws
			// ArrayIndexOutOfBoundsException at the last name, and a null value becomes the text
			// "null". For example, form("paycode", 5) gives paycode=5.
			form.add(new BasicNameValuePair((String) fields[i], String.valueOf(fields[i + 1])));
		}
		return form;
	}

	/**
	 * Posts a form to a path of the MM server and reads its JSON answer. IOException when the
	 * server cannot be reached or answers other than 200.
	 */
	public static JSONObject post(Context context, String path, List<NameValuePair> form) throws IOException, JSONException {
		HttpClient client = getHttpClient(context);
		if (client == null) {
			throw new IOException("no network");
		}
		HttpPost post = new HttpPost(serverUrl + path);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		HttpResponse response = client.execute(post);
		// The body is read before the status is checked. A non-200 answer then throws IOException
		// carrying its status line, and a 200 body that is not JSON throws JSONException.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException(response.getStatusLine().toString());
		}
		return new JSONObject(body);
	}
}
