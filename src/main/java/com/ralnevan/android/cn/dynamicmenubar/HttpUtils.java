/*
 * Static helpers that send key=value parameters to a server by GET or POST over HttpURLConnection.
 * Both return the response body decoded as UTF-8, or the literal "request failed" on any non-200
 * status. Both join map entries as "k=v" with '&' and apply no URL encoding, and both read the
 * body through readStream, which drains and closes the stream. GET also attaches the cookies the
 * WebView CookieManager holds for the shared cookie domain. POST does not attach them.
 */
package com.ralnevan.android.cn.dynamicmenubar;

import android.content.Context;
import android.webkit.CookieManager;

import com.ralnevan.android.cn.GlobalVAR;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpUtils {
	/**
	 * Tag of logging
	 */

	private static final String TAG = "HttpUtils";
	/**
	 * Byte unit
	 */
	public static final double MB = 1024 * 1024;

	/** User context. */
	Context context;
	
	/**
	 * Constructor of HttpUtils
	 * 
	 * @param context
	 *            The application context
	 */
	public HttpUtils(Context context) {
		this.context = context;
	}

	/**
	 * send http get request to the server
	 * 
	 * @param reqUrl
	 *            url of the request
	 * @param reqMap
	 *            parameter need transfer
	 * @return the response body, or "request failed"
	 * @throws IOException
	 */
	public static String sendDataToServerByGet(String reqUrl, Map<String, String> reqMap) throws IOException {
		URL url = null;
		// Builds "&a=1&b=2" and then strips the leading '&', for example from {a=1, b=2}; order
		// follows the map's iteration order. The result is appended directly to reqUrl, so the
		// caller's URL must already end in '?' or '&'.
		if (reqMap != null && !reqMap.isEmpty()) {
			Set<Entry<String, String>> reqSet = reqMap.entrySet();
			Iterator<Entry<String, String>> it = reqSet.iterator();
			String param = "";
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				param += "&" + entry.getKey() + "="
						+ entry.getValue();
			}
			param = param.substring(1);
			String reqURL = reqUrl + param;
			url = new URL(reqURL);
		} else {
			url = new URL(reqUrl);
		}

		String cookie = CookieManager.getInstance().getCookie(GlobalVAR.COOKIE_DOMAIN);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Cookie", cookie);
		conn.setConnectTimeout(6000);
		String result;
		// getResponseCode sends the request; connection and read failures propagate to the caller
		// as IOException.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			byte[] data = readStream(inputStream);
			result = new String(data, "UTF-8");
		} else {
			result = "request failed";
		}
		return result;
	}

	/**
	 * send http post request to the server
	 * 
	 * @param reqUrl
	 *            action url
	 * @param reqMap
	 *            parameter
	 * @throws IOException
	 */
	public static String sendDataToServerByPost(String reqUrl, Map<String, String> reqMap)
			throws IOException {

		StringBuilder sb = new StringBuilder();
		String params = "";
		if (reqMap != null && !reqMap.isEmpty()) {
			Set<Entry<String, String>> reqSet = reqMap.entrySet();
			Iterator<Entry<String, String>> it = reqSet.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				sb.append("&");
				sb.append(entry.getKey()).append("=");
				sb.append(entry.getValue());
			}
			params = sb.toString().substring(1);
		}

		// The body is encoded with the platform default charset, and its byte count is what
		// Content-Length declares. An empty or null map sends an empty body with length 0.
		byte[] data = params.getBytes();
		URL url = new URL(reqUrl);
		HttpURLConnection conn;
		conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// The body must be written and closed before getResponseCode, which completes the request
		// and reads the reply.
		DataOutputStream outStream = new DataOutputStream(conn
				.getOutputStream());
		outStream.write(data);
		outStream.flush();
		outStream.close();
		String result;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			byte[] buffer = readStream(inputStream);
			result = new String(buffer, "UTF-8");

		} else {
			result = "request failed";
		}
		return result;
	}

	

	/**
	 * Reads 1024-byte chunks until end of stream and returns them joined. It also closes inStream,
	 * so the caller cannot read from it afterwards.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	public static String getFileName(String reqUrl) {
		return reqUrl.substring(reqUrl.lastIndexOf("/") + 1, reqUrl
				.lastIndexOf("."));
	}
}
