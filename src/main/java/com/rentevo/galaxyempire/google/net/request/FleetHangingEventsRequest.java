/*
 * Sends a fleet out from its start planet on a mission and applies the resulting planet and empire
 * state. The constructor turns the slot's selected units into two parallel comma-separated lists
 * and adds target coordinates, mission, speed and cargo. It posts them only when at least one unit
 * is selected. The reply must carry both a planet and an empire object: the first refreshes the
 * start planet and the second the shared game state, before the listener's onComplete. Failures
 * call the listener's onIndex with -1 and then the parent.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerZ;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class FleetHangingEventsRequest extends RequestResultHandler {

	/************************************************************************************
	 * VARIABLES
	 ************************************************************************************/
	private Planet 				            planetData;
	private VoidIntListenerZ 	  hangingListener;
	private String 			          baseUrl;
	/************************************************************************************
	 * Constructor
	 ***********************************************************************************/
	public FleetHangingEventsRequest(Server server, FleetSlot event, VoidIntListenerZ listener, RequestResultListener rlistener) {
		super(rlistener);
		
		// The start planet is kept so the reply's planet object is parsed back into it.
		this.planetData 		= event.getStartPlanet();
		this.hangingListener 	= listener;
		this.baseUrl 		    = server.getRootUrl();
		String username 		= "";
		String password 		= "";
		
		StringBuilder fleet_ids 	= new StringBuilder();
		StringBuilder fleet_cnt_ids = new StringBuilder();
		
		ArrayList<Fleet> fleets = event.getUnits();
		// Units with a selected count of zero are skipped. Ids and counts are appended in the same
		// pass, so position n of one list matches position n of the other. Units with id and count
		// (3,5), (7,0), (9,2) give "3,9" and "5,2".
		for (Fleet stat : fleets) {
			if (stat.getSelectedCount() != 0) {
				// A comma is added only before the second and later entries, so neither list
				// starts with one.
				if (fleet_ids.length() == 0)
					fleet_ids.append(String.format("%d", stat.getFleetId()));
				else
					fleet_ids.append(String.format(",%d", stat.getFleetId()));
				
				if (fleet_cnt_ids.length() == 0)
					fleet_cnt_ids.append(String.format("%d", stat.getSelectedCount()));
				else
					fleet_cnt_ids.append(String.format(",%d", stat.getSelectedCount()));
			}
		}

		// Coordinates are joined with a comma and a space, so galaxy 1, system 45, position 8
		// gives "1, 45, 8".
		String end_p_pos			= String.format("%d, %d, %d",
				event.getTargetGalaxy(), event.getTargetSystem(), event.getTargetPosition());
		
		// When no unit is selected the lists stay empty and nothing is sent, so neither listener
		// callback fires.
		if (fleet_ids.length() > 0 && fleet_cnt_ids.length() > 0 && end_p_pos.length() > 0) {
			if (BuildingEffects.getInstance().getGameContext() != null) {
				username = BuildingEffects.getInstance().getGameContext().getUsername();
				password = BuildingEffects.getInstance().getGameContext().getPassword();
			}

			String url = String.format("%sfleet_hanging_events.json", baseUrl);

			// A plain HashMap is used here, so the order of parameters in the query string is not
			// fixed.
			HashMap<String, Object> hmap = new HashMap<String, Object>();
			hmap.put("fleet_ids", 	    fleet_ids);
			hmap.put("fleet_cnt_ids",   fleet_cnt_ids);
			hmap.put("end_p_pos",       end_p_pos);
			
			hmap.put("start_p_id", 		event.getStartPlanet().getPlanetId());
			hmap.put("mission", 		event.getMission().getValue());
			hmap.put("speed_ratio", 	event.getSpeedPercent());
			hmap.put("metal", 			event.getMetal());
			hmap.put("crystal", 		event.getCrystal());
			hmap.put("deuterium", 		event.getDeuterium());
			String params = ApiRequest.buildQueryString(hmap);
			
			ApiRequest req = new ApiRequest(this, null);
			req.sendPost(url, params, username, password, GameHelper.getAndroidId());
		}
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() != 0) {

				JSONObject json = new JSONObject(response);

				// getJSONObject throws when a key is missing, so a reply lacking either object is
				// reported as -1 before anything is updated.
				JSONObject planet_json = json.getJSONObject("planet");
				JSONObject empire_json = json.getJSONObject("empire");
				
				this.planetData.parse(planet_json);
				// The empire object updates the shared game state, not the planet.
				BuildingEffects.getInstance().getGameState().parse(empire_json);
				this.hangingListener.onComplete();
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
		// onIndex receives the result code, which is -1 for every failure handled above.
		this.hangingListener.onIndex(result);
		super.onRequestResult(request,result);
	}
}
