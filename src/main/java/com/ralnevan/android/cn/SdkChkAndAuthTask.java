/*
 * Runs the weak-account check off the main thread and acts on the result on the main thread. The
 * background step posts a request built from the game activity to the SSL server's check path, and
 * yields null on any failure. The result is tested in order. A view URL opens WeakAccountActivity
 * with that page and its button URL. Credentials go to the CN login controller with the app info.
 * A null result, or one with neither, asks for login.
 */
package com.ralnevan.android.cn;

import android.os.AsyncTask;

import com.sydelix.account.auth.SdkAuthRequest;
import com.sydelix.account.auth.SdkCheckInfo;
import com.sydelix.account.net.AuthRequester;
import com.sydelix.account.weakaccount.WeakAccountActivity;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

/**
 * Checks at launch whether this device has a platform session: the signed device report goes to
 * the weak-account check. A session found is handed to the login controller, a weak account gets
 * its upgrade page, and anything else means a sign-in is required.
 */
public class SdkChkAndAuthTask extends AsyncTask<Void, Void, SdkCheckInfo> {
	private static final String TAG = "SdkChkAndAuthTask";

	@Override
	protected SdkCheckInfo doInBackground(Void... params) {
		try {
			String url = GlobalVAR.API_SSL_SERVER + "/_sdk_weak_chk_and_auth";
			return AuthRequester.create().checkWeakAuth(new SdkAuthRequest(GlobalVAR.gameActivity, url));
		} catch (Exception e) {
			MLog.e(TAG, "check and auth failed:", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(SdkCheckInfo info) {
		try {
			CNLoginController loginController = (CNLoginController) LoginController.getInstance();
			if (info != null && info.getViewUrl() != null) {
				WeakAccountActivity.start(GlobalVAR.gameActivity, info.getViewUrl(), info.getBtnUrl());
			} else if (info != null && info.getCredentialsInfo() != null) {
				loginController.updatingCredentialsInfo(info.getCredentialsInfo(), info.getAppInfo());
			} else {
				loginController.onLoginRequired();
			}
		} catch (SDKException e) {
			// An SDKException from the controller calls ends the task with only this log.
			MLog.e(TAG, "no login controller:", e);
		}
	}
}
