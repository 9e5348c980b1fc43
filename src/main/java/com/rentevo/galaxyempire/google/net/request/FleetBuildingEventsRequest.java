/*
 * Orders a number of ships of one fleet type to be built on a planet. The constructor reads
 * credentials from the shared game context, posts planet, fleet and count, and sends the request
 * immediately. onRequestFinished parses the reply into the given planet and notifies the listener.
 * Empty, unreadable or failing replies go through onRequestResult with -1, which reports to the
 * listener's onProgress before the parent.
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
import com.rentevo.galaxyempire.google.callback.VoidIntListenerY;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class FleetBuildingEventsRequest extends RequestResultHandler {
	/************************************************************************************
	 * VARIABLES
	 ************************************************************************************/
	private Planet 				fleetData;
	private VoidIntListenerY 	buildingListener;
	private String 				baseUrl;
	/************************************************************************************
	 * Constructor
	 ***********************************************************************************/
	public FleetBuildingEventsRequest(Server server, long fleetId, long count, Planet planet, 
			VoidIntListenerY listener, RequestResultListener rlistener) {
		super(rlistener);
		// Holds the planet passed in, and the reply is parsed into this same object.
		this.fleetData 		= planet;
		this.buildingListener = listener;
		this.baseUrl 		= server.getRootUrl();
		String username 	= "";
		String password 	= "";

		if (BuildingEffects.getInstance().getGameContext() != null) {
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}

		// The root URL must end in a slash, since the file name is appended directly.
		String url = String.format("%sfleet_building_events.json", baseUrl);
		
		// Insertion order is kept, so the query lists planet_id, fleet_id, fleet_count in that
		// order.
		LinkedHashMap<String, Object> hmap = new LinkedHashMap<String, Object>();
		hmap.put("planet_id", 	planet.getPlanetId());
		hmap.put("fleet_id", 	fleetId);
		hmap.put("fleet_count", count);
		
		String params = ApiRequest.buildQueryString(hmap);

		ApiRequest req = new ApiRequest(this, null);
		req.sendPost(url, params, username, password, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			// A null body throws here and is reported as -1 through the catch.
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() != 0) {

				JSONObject json = new JSONObject(response);
				this.fleetData.parse(json);
				// This runs inside the try, so a listener exception after the planet was updated
				// also triggers a -1 report.
				this.buildingListener.onRequestFinished();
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
	public void onRequestResult(ApiRequest request,int result) {
		this.buildingListener.onProgress(result);
		super.onRequestResult(request,result);
	}
}
