/*
 * Performs one gateway exchange for InAppApiClient off the main thread and reports back on the
 * main thread. The background step first gets a key, reusing the session's stored key while a
 * session runs. It then requests the client's base URL, request parameters, key and extra
 * parameters, and records the result code and message on the client. onPostExecute clears the
 * client's inProgress flag and hands code, message and answer to the callback.
 */
package com.kt.olleh.inapp;

import android.os.AsyncTask;

import com.kt.olleh.inapp.common.PayTask;
import com.kt.olleh.inapp.network.GatewayRequest;

import org.json.JSONObject;

/**
 * One gateway call: a key from the key action (params[0] is its URL), then the client's API action
 * with that key. While a purchase session runs, its key is kept in PayTask.sessionData and used
 * again.
 */
class RequestTask extends AsyncTask<String, Void, JSONObject> {

	private final InAppApiClient client;
	private final ResponseCallback callback;

	RequestTask(InAppApiClient client, ResponseCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			String key = PayTask.sessionActive ? PayTask.sessionData : "";
			// Outside a session the key is fetched on every call. Inside one, only the first call
			// fetches it and stores it, so later calls skip the key request.
			if (key.length() == 0) {
				key = new GatewayRequest(params[0]).send().trim();
				if (PayTask.sessionActive) {
					PayTask.sessionData = key;
				}
			}
			JSONObject answer = new JSONObject(new GatewayRequest(client.getBaseUrl() + client.requestParams
					+ "/seq_key/" + key + client.extraParams).send());
			client.responseCode = answer.getString("result_code");
			client.errorMessage = answer.optString("error_message");
			return answer;
		} catch (Exception e) {
			PayTask.log("InApp", "request failed: " + e);
			// On any failure the code becomes null and the answer null, which the callback sees as
			// an unreachable gateway.
			client.responseCode = null;
			client.errorMessage = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		client.inProgress = false;
		callback.onResponse(client.responseCode, client.errorMessage, answer);
	}
}
