/*
 * Fetches the extra content of one message and delivers it as a BattleReport. The constructor
 * sends an authenticated GET on messages/{id}/subcontent.json with the device id.
 * onRequestFinished parses the body, builds the report and passes it to onResponse before the base
 * finish step. Empty bodies and exceptions become -1 in onRequestResult.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.model.BattleReport;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntCallbackListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.json.JSONObject;

/**
 * 
 * 메시지 추가 정보 요청.
 */
public class MessageSubcontentRequest extends RequestResultHandler {
	private IntCallbackListener callback;

	/** 메시지 추가 정보 요청을 초기화 한다. */
	public MessageSubcontentRequest(Server server, long messageId,
			IntCallbackListener callback,
			RequestResultListener resultListener) {
		super(resultListener);

		this.callback = callback;

		final String url = String.format("%smessages/%d/subcontent.json",
				server.getRootUrl(), messageId);

		new ApiRequest(this, null).sendGetWithUdid(url,
				GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				JSONObject mailJson = new JSONObject(str);
				// The reply is always parsed as a BattleReport, and any exception from its
				// constructor is reported as -1.
				BattleReport messageSubcontent = new BattleReport(
						mailJson);
				callback.onResponse(messageSubcontent);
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
		// Here the base handler runs before onIndex, the reverse of the other requests, so the
		// result listener hears the code first.
		super.onRequestResult(request, resultCode);
		callback.onIndex(resultCode);		
	}
}
