/*
 * Fetches a URL with a plain GET, using ten-second connect and read timeouts, and returns the
 * whole body decoded as UTF-8.
 */
package com.kt.olleh.inapp.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * One GET to the gateway; its answer is the body text.
 */
public class GatewayRequest {

	private final String url;

	public GatewayRequest(String url) {
		this.url = url;
	}

	/**
	 * IOException when the gateway cannot be reached or answers other than 200.
	 */
	public String send() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			// The \A delimiter makes the Scanner return the entire stream as one token; an empty
			// body has no token, so "" is returned.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			// The connection is released in finally, on both the error path and the success path.
			connection.disconnect();
		}
	}
}
