/*
 * Fetches one planet by id with a GET and merges it into the player's set of planets when it
 * belongs to the current empire. The reply is parsed into a fresh Planet. If its empire id matches
 * the player's, an entry with the same planet id is re-parsed in place; otherwise the new object
 * is added. The callback always receives the freshly built Planet, even for planets of other
 * empires, and failures reach callback.onIndex with -1.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.HashSet;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntBListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class FetchPlanetRequest extends RequestResultHandler {

	private String baseUrl;
	private IntBListener callback;		
	
	public FetchPlanetRequest(Server account, long planetId, 
					IntBListener callback, RequestResultListener listener)
	{
		super(listener);
		this.callback = callback;
		baseUrl = account.getRootUrl();
		
		String urlStr = String.format("%splanets/%d.json", baseUrl, planetId);
		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithUdid(urlStr, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		
		try
		{
			String response = new String(request.responseBody, "UTF-8");
			if(response.length() > 0)
			{
				JSONObject planetJson = new JSONObject(response);
				boolean isExisting = false;
				Planet planet = new Planet(planetJson);
				PlayerInfo playerInfo = BuildingEffects.getInstance().getGameState();
				// Planets of other empires are passed to the caller but never stored.
				if(planet.getEmpireId() == playerInfo.getEmpireId())
				{
					// Entries are matched by planet id, not by object equality, so an existing
					// instance in the set keeps its identity and only takes on the new values.
					for(Planet mrPlanet: (HashSet<Planet>) playerInfo.getSelectedIds())
					{
						if(mrPlanet.getPlanetId() == planet.getPlanetId())
						{
							mrPlanet.parse(planetJson);
							isExisting = true;
							break;
						}						
					}
					if(!isExisting)
						playerInfo.getSelectedIds().add(planet);
				}
				// When a matching entry was updated, the caller still gets the new instance, not
				// the object held in the set.
				callback.onItem(planet);
				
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
