/*
 * Client for the in-app purchase gateway. Each public method records the action names, builds a
 * slash-separated parameter path in requestParams, and starts a RequestTask with the caller's
 * ResponseCallback. The URL handed to each task is getBaseUrl() plus the getSymKeyGen action, and
 * the task also receives this client. Because every method overwrites keyGenAction, apiAction and
 * requestParams, one instance describes only its most recent request.
 */
package com.kt.olleh.inapp;

import android.os.AsyncTask;
import android.os.Build;

import com.kt.olleh.inapp.common.PayTask;
import com.kt.olleh.inapp.network.GatewayRequest;

public class InAppApiClient {

	private final String directBaseUrl = PayTask.testServerUrl;
	private final String baseUrl = PayTask.serverUrl;

	/**
	 * PayTask.useTestServer selects the test server. Both URLs are final fields read when the
	 * client is created, so later changes to PayTask.serverUrl or testServerUrl do not reach an
	 * existing client.
	 */
	public String getBaseUrl() {
		if (PayTask.useTestServer) {
			return directBaseUrl;
		}
		return baseUrl;
	}

	private final String cryptoParamPath = "crypto_param/";
	/**
	 * Each of these segment constants starts and ends with a slash, so appending key and value in
	 * turn yields action/key/value/key/value.
	 */
	private final String seqKeyPath = "/seq_key/";
	private final String appIdPath = "/app_id/";
	private final String userInfoPath = "/user_info/";
	private final String authenPath = "/authen/";
	private final String pageSizePath = "/page_size/";
	private final String pagePath = "/page/";
	private final String recipientsPath = "/recipients/";
	private final String diIdPath = "/di_id/";
	private final String buyTypePath = "/buy_type/";
	private final String trIdPath = "/tr_id/";
	private final String fileNamePath = "/file_name/";
	private final String mimeTypePath = "/mime_type/";
	private final String showIdPath = "/show_id/";
	private final String pwdPath = "/pwd/";
	private final String buyPwdPath = "/buy_pwd/";
	private final String pinPath = "/pin/";
	private final String certKeyPath = "/cert_key/";
	private final String userIdPath = "/user_id/";
	private final String idTypePath = "/id_type/";

	private final String opcodeParam = "opcode=";
	private final String iidParam = "&iid=";
	private final String appIdParam = "&appid=";
	private final String phoneParam = "&phone=";

	String keyGenAction = null;
	String apiAction = null;
	String responseCode = null;
	String errorMessage = null;
	String requestParams;
	String extraParams = "";

	private RequestTask currentTask = null;
	GatewayRequest defaultTask = null;

	/**
	 * Set to true once a task has been started. It is volatile, so a write made on another thread
	 * is seen here.
	 */
	volatile boolean inProgress = false;

	/**
	 * Before Honeycomb, execute already runs tasks in parallel. From Honeycomb on, execute
	 * serializes tasks on one thread, so the thread-pool executor is used to let requests run at
	 * the same time. currentTask and inProgress are set only after the task has been started.
	 */
	private void executeRequest(ResponseCallback responseCallback, String apiUrl,
								String seqKeyUrl) {
		if (PayTask.debug) {
			PayTask.log("InApp", "networkTaskStart in");
		}
		RequestTask requestTask = new RequestTask(this, responseCallback);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (PayTask.debug) {
				PayTask.log("InApp", "" + Build.VERSION.SDK_INT);
			}
			requestTask.execute(apiUrl, seqKeyUrl);
		} else {
			if (PayTask.debug) {
				PayTask.log("InApp", "" + Build.VERSION.SDK_INT);
			}
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiUrl, seqKeyUrl);
		}

		currentTask = requestTask;
		inProgress = true;
	}

	public void getDiDetail(String appId, String diId, String userInfo,
			String authen, ResponseCallback responseCallback) {
		keyGenAction = "getSymKeyGen";
		apiAction = "getDiDetail";

		String seqKeyUrl = getBaseUrl() + keyGenAction;
		if (PayTask.debug) {
			PayTask.log("InApp",
					"Parameter :: " + "app_id = " + appId + ", di_id = " + diId
							+ ", user_info = " + userInfo + ", authen = "
							+ authen);
		}
		// Example: appId A, diId D, userInfo U and authen T give
		// getDiDetail/app_id/A/di_id/D/user_info/U/authen/T. Values are appended as given, so a
		// null becomes the text null.
		requestParams = apiAction + appIdPath + appId + diIdPath + diId
				+ userInfoPath + userInfo + authenPath + authen;
		if (PayTask.debug) {
			PayTask.log("InApp", requestParams);
		}
		executeRequest(responseCallback, seqKeyUrl, keyGenAction);
	}

	public void buyDi(String appId, String diId, String userInfo,
			String authen, String buyType, String buyPwd, String pin,
			ResponseCallback responseCallback) {
		keyGenAction = "getSymKeyGen";
		apiAction = "buyDi";

		String seqKeyUrl = getBaseUrl() + keyGenAction;
		if (PayTask.debug) {
			// password and PIN are masked in the log
			PayTask.log("InApp",
					"Parameter :: " + "app_id = " + appId + ", di_id = " + diId
							+ ", user_info = " + userInfo + ", authen = "
							+ authen + ", buy_type = " + buyType
							+ ", buy_pwd = ****" + ", pin\t = ****");
		}
		// Unlike getDiDetail, this string is not logged; it holds buyPwd and pin exactly as given.
		requestParams = apiAction + appIdPath + appId + diIdPath + diId
				+ userInfoPath + userInfo + authenPath + authen + buyTypePath
				+ buyType + buyPwdPath + buyPwd + pinPath + pin;
		executeRequest(responseCallback, seqKeyUrl, keyGenAction);
	}

	public void buyCancelDi(String appId, String diId, String userInfo,
			String authen, String trId, ResponseCallback responseCallback) {
		keyGenAction = "getSymKeyGen";
		apiAction = "buyCancelDi";

		String seqKeyUrl = getBaseUrl() + keyGenAction;
		if (PayTask.debug) {
			PayTask.log("InApp",
					"Parameter :: " + "app_id = " + appId + ", di_id = " + diId
							+ ", user_info = " + userInfo + ", authen = "
							+ authen + ", tr_id = " + trId);
		}
		requestParams = apiAction + appIdPath + appId + diIdPath + diId
				+ userInfoPath + userInfo + authenPath + authen + trIdPath + trId;
		executeRequest(responseCallback, seqKeyUrl, keyGenAction);
	}

	public void checkShowId(String showId, String pwd,
			ResponseCallback responseCallback) {
		keyGenAction = "getSymKeyGen";
		apiAction = "checkShowId";

		String seqKeyUrl = getBaseUrl() + keyGenAction;
		if (PayTask.debug) {
			PayTask.log("InApp", "Parameter :: show_id = " + showId + ", pwd = ****");
		}
		// Only showId and pwd are sent; no app id or user info is included.
		requestParams = apiAction + showIdPath + showId + pwdPath + pwd;
		executeRequest(responseCallback, seqKeyUrl, keyGenAction);
	}

	public void checkPin(String userInfo, String authen,
			ResponseCallback responseCallback) {
		keyGenAction = "getSymKeyGen";
		apiAction = "CheckPin";

		String seqKeyUrl = getBaseUrl() + keyGenAction;
		if (PayTask.debug) {
			PayTask.log("InApp", "Parameter :: user_info = " + userInfo
					+ ", authen = " + authen);
		}
		// For example, checkPin(U, T) yields CheckPin/user_info/U/authen/T.
		requestParams = apiAction + userInfoPath + userInfo + authenPath
				+ authen;
		executeRequest(responseCallback, seqKeyUrl, keyGenAction);
	}

	public void setPin(String userInfo, String authen, String pin,
			ResponseCallback responseCallback) {
		keyGenAction = "getSymKeyGen";
		apiAction = "SetPin";

		String seqKeyUrl = getBaseUrl() + keyGenAction;
		if (PayTask.debug) {
			PayTask.log("InApp", "Parameter :: user_info = " + userInfo
					+ ", authen = " + authen + " pin = ****");
		}
		requestParams = apiAction + userInfoPath + userInfo + authenPath
				+ authen + pinPath + pin;
		executeRequest(responseCallback, seqKeyUrl, keyGenAction);
	}
}
