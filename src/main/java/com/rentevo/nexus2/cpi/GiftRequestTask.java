/*
 * Sends one CPI command to the gift server on a worker thread and acts on the JSON reply back on
 * the main thread. doInBackground stores the command in a field so that onPostExecute, which runs
 * later, can tell a connect-info reply from a gift request. A connect-info reply updates GiftState
 * and GiftManager, and replies to other commands go to the optional listener. Any network or parse
 * error becomes a null reply.
 */
package com.rentevo.nexus2.cpi;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Posts one CPI command (GiftState.buildRequest) as JSON to the gift server, setting
 * rentevo.nexus2.url plus "gv_cpi". CPI_CONNECT_INFO answers {"enabled", "refresh_time" (hours)}:
 * the state is saved and the button shown. CPI_REQUEST_GIFT answers {"result":"1", ...} for the
 * listener's onSuccess; any other answer, or none, is its onFailure.
 */
class GiftRequestTask extends AsyncTask<String, Void, JSONObject> {
	private final GiftListener listener;
	private String command;

	GiftRequestTask() {
		this(null);
	}

	GiftRequestTask(GiftListener listener) {
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(String... commands) {
		// Only the first argument is used, so execute must be given at least one command.
		command = commands[0];
		try {
			// The base comes from a system property when one is set, and the path is appended
			// directly, so the base must end with a slash.
			URL url = new URL(System.getProperty("rentevo.nexus2.url", "http://advance-service.offerwall.example/") + "gv_cpi");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(GiftState.buildRequest(command).toString().getBytes("UTF-8"));
			out.close();
			// With the \A delimiter, Scanner returns the whole body as one token; an empty body
			// throws and ends as a null reply.
			return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		// With the no-listener constructor, replies to any command other than connect-info are
		// dropped.
		if (command.equals("CPI_CONNECT_INFO")) {
			if (reply != null) {
				GiftState.giftWallEnabled = reply.optBoolean("enabled");
				GiftManager.saveState(GiftState.giftWallEnabled, reply.optInt("refresh_time"));
				GiftManager.showButton();
			}
		} else if (listener != null) {
			// Any result other than the string "1" counts as a failure, and the reply's message
			// goes to the listener.
			if (reply != null && reply.optString("result").equals("1"))
				listener.onSuccess(reply);
			else
				listener.onFailure(reply == null ? "No answer from the gift server" : reply.optString("message"));
		}
	}
}
