/*
 * Reloads one planet with a GET to planets/<id>.json, sending only the device id. It parses the
 * reply into the same Planet object the caller passed in. That same instance is then handed back
 * through onItem, and failures reach onIndex with their code, or -1 for an empty or unparsable
 * body.
 */
package com.rentevo.galaxyempire.google.net.request;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.BIntListener2;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class GetPlanetTask extends RequestResultHandler {
	
	private BIntListener2 callback;
	/**
	 * A caller-owned planet. It supplies the id for the URL and is later filled in place from the
	 * reply.
	 */
	private Planet planet;
	
	private String baseUrl;
	
	public GetPlanetTask(Server server, Planet planet, BIntListener2 callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		this.planet = planet;
		
		this.baseUrl = server.getRootUrl();
		
		String url = String.format("%splanets/%d.json", baseUrl, planet.getPlanetId());
		
		// Only the device identifier goes with this request; no username or password is sent.
		new ApiRequest(this, null).sendGetWithUdid(url, GameHelper.getAndroidId());
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String responseBody = new String(request.responseBody, "UTF-8");
			if(responseBody.length() > 0) {
				JSONObject json = new JSONObject(responseBody);
				// parse changes the caller's Planet, so onItem gets the same object back, not a
				// copy.
				planet.parse(json);
				callback.onItem(planet);
				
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
		callback.onIndex(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
