/*
 * Sends a shop purchase for one planet right away. From the reply it refreshes both that planet
 * and the player's empire, using the planet_info and empire_info objects. The Planet passed in is
 * kept and changed in place, so the caller's instance shows the new state by the time onComplete
 * fires. An empty body or a parse error becomes result code -1 through onRequestResult, which
 * calls onIndex and then the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuyItemType;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntReporter;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class BuyGemsTask extends RequestResultHandler {
	
	private VoidIntReporter callback;
	/**
	 * A planet owned by the caller, updated in place when the response arrives. It must be
	 * non-null at construction because its id is read to build the request.
	 */
	private Planet planetStore;
	
	private String baseUrl;
	
	public BuyGemsTask(Server server, Planet planetStore, BuyItemType itemType, long count, VoidIntReporter callback, RequestResultListener listener) {
		super(listener);
		
		this.planetStore = planetStore;
		this.callback = callback;
		
		this.baseUrl = server.getRootUrl();
		
		String username = new String();
		String password = new String();
		
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		String url = String.format("%sshoppings.json", baseUrl);
		
		// LinkedHashMap keeps insertion order, so the form fields go out as planet_id, buy, gems,
		// username.
		LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("planet_id", planetStore.getPlanetId());
		params.put("buy", itemType.getValue());
		params.put("gems", count);
		params.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(username.getBytes(), "YOUR_AES_KEY_HERE_______________".getBytes(), new byte[16]), Base64.DEFAULT)));
		
		String query = ApiRequest.buildQueryString(params);
		
		new ApiRequest(this, null).sendPost(url, query, username, password, GameHelper.getAndroidId());
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String responseBody = new String(request.responseBody, "UTF-8");
			if(responseBody.length() > 0) {
				JSONObject json = new JSONObject(responseBody);
				// optJSONObject returns null instead of throwing when a key is missing. What
				// happens in that case depends on the two parse methods.
				JSONObject planetInfo = json.optJSONObject("planet_info");
				JSONObject empireInfo = json.optJSONObject("empire_info");
				
				//update Planet & PlayerInfo info
				planetStore.parse(planetInfo);
				BuildingEffects.getInstance().getGameContext().getEmpire().parse(empireInfo);
				
				// Both models are refreshed before completion is reported, so the listener can
				// read them right away.
				callback.onComplete();
				
				super.onRequestFinished(request);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failed request or unusable reply ends here as -1, which reaches onIndex.
		onRequestResult(request, -1);
	}
	
	@Override
	public void onRequestResult(ApiRequest request, int resultCode) {
		callback.onIndex(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
