/*
 * Asks the server whether a user's email is bound. The constructor sends an authenticated GET on
 * users/{id}/email_bind_status.json with the device id. onRequestFinished wraps the whole reply in
 * a MailInfo and delivers it through onRequest, then calls the base finish step. Empty bodies and
 * exceptions, including any thrown while building MailInfo, go to onRequestResult as -1, which
 * reports them through onIndex14 and then the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.model.MailInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntRequestListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * 
 * 이메일 바인드 상태 확인 결과 요청.
 */
public class EmailBindStatusRequest extends RequestResultHandler {

	private IntRequestListener callback;
	private String baseUrl;

	/** 이메일 바인드 상태 확인 결과 요청을 초기화 한다. */
	public EmailBindStatusRequest(Server server, long userId,
			IntRequestListener callback,
			RequestResultListener resultListener) {
		super(resultListener);

		this.callback = callback;
		this.baseUrl = server.getRootUrl();

		// For user id 7 the path is users/7/email_bind_status.json, appended straight after the
		// root URL.
		final String url = String.format("%susers/%d/email_bind_status.json",
				this.baseUrl, userId);

		new ApiRequest(this, null).sendGetWithUdid(url,
				GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				JSONObject mailJson = new JSONObject(str);
				// MailInfo is built from the whole response object, so a failure inside its
				// constructor falls into the catch and reports -1.
				MailInfo mailInfo = new MailInfo(mailJson);
				callback.onRequest(mailInfo);
				super.onRequestFinished(request);
			} else {
				onRequestResult(request, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int resultCode) {
		// Failure codes go to onIndex14 before the shared base handling runs.
		callback.onIndex14(resultCode);
		super.onRequestResult(request, resultCode);
	}
}
