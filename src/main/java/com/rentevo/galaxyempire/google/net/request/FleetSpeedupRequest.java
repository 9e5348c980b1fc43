/*
 * Fetches the speedup details of one fleet building event. The constructor builds the GET URL from
 * the server root and the event id and sends it at once with the device id. On success the parsed
 * JSON reaches the callback's onJson, and then the base finish step runs. An empty body or any
 * exception is turned into -1 and passed through onIndex10 before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.JsonIntListener2;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * 
 * 함대 스피드 업 상세 정보 조회.
 */
public class FleetSpeedupRequest extends RequestResultHandler {

	private JsonIntListener2 callback;
	private String baseUrl;

	/** 스피드 업 상세 정보 조회 하도록 초기화 한다. */
	public FleetSpeedupRequest(Server server, long fleetEventId,
			JsonIntListener2 callback, RequestResultListener resultListener) {
		super(resultListener);

		this.callback = callback;
		this.baseUrl = server.getRootUrl();

		// The path is appended directly to the root, so event id 9 gives
		// fleet_building_events/9/speedup_info.json after the root's trailing slash.
		final String url = String.format(
				"%sfleet_building_events/%d/speedup_info.json",
				this.baseUrl, fleetEventId);

		new ApiRequest(this, null).sendGetWithUdid(url,
				GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				JSONObject fleetBuildingJson = new JSONObject(str);
				// The JSON is handed over unparsed, so reading its fields is left to the callback.
				callback.onJson(fleetBuildingJson);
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
		// Each failure code reaches onIndex10 before the base handler runs.
		callback.onIndex10(resultCode);
		super.onRequestResult(request, resultCode);
	}
}
