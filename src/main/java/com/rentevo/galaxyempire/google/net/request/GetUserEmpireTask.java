/*
 * Refreshes a player's empire with a GET to users/<id>.json, sending do=empire. The reply is
 * parsed into the PlayerInfo passed in, and that same instance goes to the optional callback's
 * onState. An empty or unparsable reply becomes -1 for onIndex6.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.HashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.GIntListener;

public class GetUserEmpireTask extends RequestResultHandler {
	
	/**
	 * Supplies the user id for the URL and is filled in place from the reply.
	 */
	private PlayerInfo empire;
	private GIntListener callback;
	
	private String baseUrl;
	
	public GetUserEmpireTask(Server server, PlayerInfo playerEmpire, GIntListener callback, RequestResultListener listener) {
		super(listener);
		
		this.empire = playerEmpire;
		this.callback = callback;
		
		this.baseUrl = server.getRootUrl();
		
		// For example, user id 7 gives the root URL followed by users/7.json.
		String url = String.format("%susers/%d.json", baseUrl, empire.getUserId());
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("do", "empire");
		
		new ApiRequest(this, null).sendGetWithParams(url, params, null);
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String responseBody = new String(request.responseBody, "UTF-8");
			if(responseBody.length() > 0) {
				JSONObject json = new JSONObject(responseBody);
				// The caller's object is changed directly, so it shows the new data even if no
				// callback was given.
				empire.parse(json);
				
				if (callback != null) callback.onState(empire);
				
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
		if (callback != null) callback.onIndex6(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
