/*
 * Deletes a planet on the server and uses the reply to refresh the shared empire and main-planet
 * state held by BuildingEffects. The constructor at once POSTs a body with _method=delete to the
 * planet's JSON URL. onRequestFinished needs both empire_info and planet_info objects in the
 * reply. It re-parses the player info and the main planet, makes the main planet the active scene,
 * drops the deleted planet from the player's selected set, and only then signals
 * callback.onStart2. Empty or unparsable replies go through onRequestResult with -1, which reports
 * to callback.onProgress before the base handler runs.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntTrigger;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class DeletePlanetRequest extends RequestResultHandler {

	private Planet planet;
	private String baseUrl;
	private VoidIntTrigger callback;		
	
	public DeletePlanetRequest(Server account, Planet planet, 
					VoidIntTrigger callback, RequestResultListener listener)
	{
		super(listener);
		this.callback = callback;
		this.planet = planet;
		baseUrl = account.getRootUrl();		
		
		String username = new String();
		String password = new String();
		
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
			
		// The URL has the same shape one FetchPlanetRequest reads, for example
		// <root>planets/42.json; only the _method field in the body marks this as a deletion.
		String urlStr = String.format("%splanets/%d.json", baseUrl, planet.getPlanetId());
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("_method", "delete");
		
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
				JSONObject json = new JSONObject(response);
				JSONObject empireJson = json.getJSONObject("empire_info");
				JSONObject planetJson = json.getJSONObject("planet_info");
				
				// parse is called on the shared PlayerInfo object itself, so every holder of that
				// object sees the new empire values.
				PlayerInfo playerInfo = BuildingEffects.getInstance().getGameState();
				playerInfo.parse(empireJson);
				
				Planet mainPlanet = BuildingEffects.getInstance().getMainPlanet();
				mainPlanet.parse(planetJson);
				// The main planet is parsed before it becomes the active scene, so the scene
				// switches to data that is already updated.
				BuildingEffects.getInstance().setActiveScene(mainPlanet);
				
				// The planet passed to the constructor is matched by equality. When the set does
				// not hold it, nothing changes.
				if(playerInfo.getSelectedIds().contains(planet))
					playerInfo.getSelectedIds().remove(planet);
				
				callback.onStart2();
				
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
		callback.onProgress(errorMsgId);
		super.onRequestResult(request, errorMsgId);
	}
}
