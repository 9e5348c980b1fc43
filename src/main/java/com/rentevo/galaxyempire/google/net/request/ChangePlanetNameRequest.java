/*
 * Sends a new planet name to the server as a form-encoded POST and, once the server answers,
 * copies the name it returns onto the local Planet before telling the caller. The constructor
 * starts the request at once, so an instance exists only to receive the callbacks of its own
 * ApiRequest. On success onRequestFinished updates the planet, fires callback.onComplete and then
 * hands over to the base handler. An empty reply or a parsing failure is routed through
 * onRequestResult with -1, which reports the code to callback.onIndex before the base handler
 * runs.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class ChangePlanetNameRequest extends RequestResultHandler {

	private Planet planet;
	private VoidIntEvent callback;
	private String baseUrl;
	
	public ChangePlanetNameRequest(Server account, Planet planet, String newName, 
			VoidIntEvent callback, RequestResultListener listener)
	{
		super(listener);
		this.planet = planet;
		this.callback = callback;
		baseUrl = account.getRootUrl();
		
		// Credentials stay empty when no game context is set, and the POST is still sent without
		// them.
		String username = new String();
		String password = new String();
		
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		// The root URL and the path are joined with no separator. For example, a root URL ending
		// in a slash and planet id 42 give <root>planets/42/change_name.json.
		String urlStr = String.format("%splanets/%d/change_name.json", baseUrl, planet.getPlanetId());
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("name", GameHelper.urlEncode(newName));			
		String body  = ApiRequest.buildQueryString(params);
		ApiRequest request = new ApiRequest(this, null);
		request.sendPost(urlStr, body, username, password, GameHelper.getAndroidId());		
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		
		try
		{
			String response = new String(request.responseBody, "UTF-8");
			if(response.length() > 0)
			{
				JSONObject planetJson = new JSONObject(response);
				// getString throws when planet_name is missing, so the catch below turns that case
				// into a failure with -1.
				String tmpName = planetJson.getString("planet_name");
				// An empty name from the server leaves the local name untouched, but completion is
				// still reported.
				if(tmpName.length() > 0)
					planet.setPlanetName(tmpName);
				
				callback.onComplete();
				
				super.onRequestFinished(request);
			}
			else
			{
				onRequestResult(request, -1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int errorMsgId) {
		callback.onIndex(errorMsgId);
		super.onRequestResult(request, errorMsgId);
	}
}
