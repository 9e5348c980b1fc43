/*
 * Fetches the speedup details of one building event. The constructor builds the GET URL from the
 * server root and the event id and sends it at once with the device id. When the reply arrives,
 * onRequestFinished hands the parsed JSON to the callback and then runs the base finish step. An
 * empty body or any exception during parsing becomes result code -1 in onRequestResult, which
 * reports it through onIndex10 before the base handler runs.
 */
package com.rentevo.galaxyempire.google.net.request;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.JsonIndexListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * 
 * 건물 스피드 업 상세 정보 요청.
 */
public class BuildingSpeedupRequest2 extends RequestResultHandler {

	private JsonIndexListener callback;
	private String baseUrl;

	/** 건물 스피드 업 상세 정보 요청을 초기화 한다. */
	public BuildingSpeedupRequest2(Server server, long buildingEventId,
			JsonIndexListener callback, RequestResultListener resultListener) {
		super(resultListener);

		this.callback = callback;
		this.baseUrl = server.getRootUrl();

		// The path is appended directly to the root with no separator, so the root must end in a
		// slash; event id 42 gives building_events/42/speedup_info.json.
		final String url = String.format(
				"%sbuilding_events/%d/speedup_info.json", this.baseUrl,
				buildingEventId);

		new ApiRequest(this, null).sendGetWithUdid(url,
				GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				JSONObject buildingJson = new JSONObject(str);
				// The callback receives the raw JSONObject before the base handler hears that the
				// request finished.
				callback.onJson(buildingJson);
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
		// Every failure, including the -1 raised by onRequestFinished, reaches the listener here
		// first.
		callback.onIndex10(resultCode);
		super.onRequestResult(request, resultCode);
	}
}
