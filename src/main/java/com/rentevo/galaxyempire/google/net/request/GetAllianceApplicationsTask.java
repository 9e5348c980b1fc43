/*
 * Fetches one alliance's pending applications with a GET to alliance_applications.json, sending
 * alliance_id as a parameter. It passes the raw applications JSONArray to the optional callback
 * and does not turn it into model objects. No credentials or encrypted username are attached. An
 * empty or malformed reply becomes result code -1 for onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener;

public class GetAllianceApplicationsTask extends RequestResultHandler {
	
	private IntJsonArrayListener callback;

	public GetAllianceApplicationsTask(Server server, long allianceId, IntJsonArrayListener callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		
		String url = String.format("%salliance_applications.json", server.getRootUrl());
		// A plain HashMap is enough because there is a single parameter, so field order doesn't
		// matter.
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("alliance_id", allianceId);
		
		new ApiRequest(this, null).sendGetWithParams(url, params, null);
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String responseBody = new String(request.responseBody, "UTF-8");
			if(responseBody.length() > 0) {
				JSONObject json = new JSONObject(responseBody);
			
				// getJSONArray throws when "applications" is missing or is not an array, and that
				// turns into the -1 result.
				JSONArray applications = json.getJSONArray("applications");
				
				if (callback != null) callback.onArray(applications);
				
				super.onRequestFinished(request);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		onRequestResult(request, -1);
	}
	
	@Override
	public void onRequestResult(ApiRequest request, int resultCode) {
		if (callback != null) callback.onIndex(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
