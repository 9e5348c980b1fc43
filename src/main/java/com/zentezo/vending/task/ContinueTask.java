/*
 * Posts the pay code to the continue path on a background thread. It then shows, as a long toast
 * on the UI thread, either the server's "message" text or a fixed network-error text.
 */
package com.zentezo.vending.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zentezo.vending.util.LogUtil;
import com.zentezo.vending.util.NetworkUtil;

/**
 * Continue button: hands the pay code's order to the server to be paid later, and shows the
 * server's answer.
 */
public class ContinueTask extends AsyncTask<Void, Void, String> {

	private final Activity activity;
	private final String payCode;

	public ContinueTask(Activity activity, String payCode) {
		this.activity = activity;
		this.payCode = payCode;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Any failure here, including a non-200 status or a missing "message" key, yields the
			// fixed text, so onPostExecute always gets a string.
			return NetworkUtil.post(activity, "continue", NetworkUtil.form("paycode", payCode)).getString("message");
		} catch (Exception e) {
			LogUtil.log(2, "ContinueTask", "continue request failed", e);
			return "网络错误,请稍后再试";
		}
	}

	@Override
	protected void onPostExecute(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
