/*
 * Loads speedup information for one research upgrade event. The constructor sends a GET to
 * research_upgrading_events/<eventId>/speedup_info.json, and the reply is handed over as a
 * JSONObject through onJson with no further parsing. An empty body or a body that is not a JSON
 * object becomes error code -1, reported through onIndex10 before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.JsonIndexHandler;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class ResearchSpeedupLoader extends RequestResultHandler {

	private String				baseUrl;

	private JsonIndexHandler	speedupCallback	= null;

	public ResearchSpeedupLoader( Server server, Long eventId, JsonIndexHandler callback, RequestResultListener parent ) {
		super(parent);

		this.baseUrl = server.getRootUrl();
		this.speedupCallback = callback;

		String url = String.format("%sresearch_upgrading_events/%d/speedup_info.json", baseUrl, eventId);

		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithUdid(url, GameHelper.getAndroidId());

	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() > 0) {
				JSONObject jContent = new JSONObject(response);
				// The callback is left to interpret the fields. An exception it throws is caught
				// below and also reported as -1.
				this.speedupCallback.onJson(jContent);

				super.onRequestFinished(request);
			} else {
				this.onRequestResult(request, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult( ApiRequest request, int errCode ) {
		this.speedupCallback.onIndex10(errCode);
		super.onRequestResult(request, errCode);
	}
}
