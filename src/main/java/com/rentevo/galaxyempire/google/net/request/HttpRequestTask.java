/*
 * Performs one ApiRequest off the main thread with the owner's HTTP client and hands the finished
 * request back to the owner. onPreExecute and onRequestFinished bracket the work by setting the
 * owner's retrying and cancelled flags to opposite values. The background step stores the
 * response, or null plus an error kind in status. It then fills responseBody either from the raw
 * entity or by unzipping, Base64-decoding and decrypting it. onPostExecute passes the request to
 * the owner's handleResponseStatus on the main thread.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

import com.rentevo.galaxyempire.google.device.NetworkExceptionType;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.utils.GameHelper;

class HttpRequestTask extends AsyncTask<ApiRequest, Void, ApiRequest> {

	/**
	 * Records which kind of failure the execute call hit, and is left untouched when the call
	 * succeeds.
	 */
	private NetworkExceptionType status;
	final ServerListLoader owner;

	HttpRequestTask(ServerListLoader owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		owner.retrying = true;
		owner.cancelled = false;
	}

	@Override
	protected ApiRequest doInBackground(ApiRequest... params) {
		return executeRequest(params);
	}

	protected ApiRequest executeRequest(ApiRequest... request0) {
		// Only the first argument is handled, and any others are ignored.
		ApiRequest apiRequest = request0[0];
		HttpUriRequest request = apiRequest.getRequest();
		HttpResponse response = null;

		try {
			response = owner.httpClient.execute(request);
			apiRequest.response = response;
		} catch (ConnectTimeoutException e) {
			status = NetworkExceptionType.ConnectTimeoutException;
			apiRequest.response = null;
			request.abort();
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			status = NetworkExceptionType.SocketTimeoutException;
			apiRequest.response = null;
			request.abort();
			e.printStackTrace();
		} catch (ConnectException e) {
			status = NetworkExceptionType.ConnectException;
			apiRequest.response = null;
			request.abort();
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			status = NetworkExceptionType.ClientProtocolException;
			apiRequest.response = null;
			request.abort();
			e.printStackTrace();
		} catch (IOException e) {
			status = NetworkExceptionType.IOException;
			apiRequest.response = null;
			request.abort();
			e.printStackTrace();
		} catch (Exception e) {
			status = NetworkExceptionType.Exception;
			apiRequest.response = null;
			request.abort();
			e.printStackTrace();
		} finally {
			// Runs after both success and failure. A null response means execute threw, so the
			// body is cleared.
			if (response != null) {
				try {
					HttpEntity entity = response.getEntity();
					// the response body was not encoded
					if (entity.getContentEncoding() == null) {
						apiRequest.responseBody = EntityUtils
								.toByteArray(entity);

					}
					// the response body is optionally gzipped, then Base64 of AES-encrypted data
					else {
						InputStream in = entity.getContent();
						if (entity.getContentEncoding().getValue()
								.toLowerCase().contains("gzip")
								== true) {
							in = new GZIPInputStream(in);
						}
						// The stream is copied in 8192-byte chunks, so a 20000-byte body reads as
						// 8192, 8192 and 3616 bytes before read returns -1.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						int r;
						while ((r = in.read(buf)) != -1) {
							bos.write(buf, 0, r);
						}

						apiRequest.responseBody = GameHelper.decryptAes(Base64.decode(bos.toByteArray(), Base64.DEFAULT)
								, "AES_KEY_PLACEHOLDER_____________".getBytes(), new byte[16]);
						in.close();
						bos.close();
					}
				} catch (Exception e) {
					// Any reading, decoding or decryption error is only logged, so responseBody is
					// not filled from this response.
					e.printStackTrace();
				}
			} else
				apiRequest.responseBody = null;
		}

		return apiRequest;
	}

	@Override
	protected void onPostExecute(ApiRequest request) {
		onRequestFinished(request);
	}

	protected void onRequestFinished(ApiRequest request) {
		// The flags set in onPreExecute are flipped back before the owner handles the response.
		owner.cancelled = true;
		owner.retrying = false;
		owner.handleResponseStatus(request);
	}
}
