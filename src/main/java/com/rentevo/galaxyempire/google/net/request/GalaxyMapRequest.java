/*
 * Loads the map data around one point of a galaxy and merges it into a GalaxyPosition. The
 * constructor sends a GET with x, y and galaxy_position as query parameters. onRequestFinished
 * looks through the list returned by BuildingEffects.getEvents() for the entry whose id matches
 * galaxy_id, or creates a new one. It then inserts or re-parses each returned system under a
 * numeric coordinate key and gives the result to setHeader. Failures go to setIndex as -1 before
 * the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGPoint;
import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.GalaxyPosition;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.HeaderListener;

/**
 * 
 * 갤럭시 맵 정보 획득 요청.
 */
public class GalaxyMapRequest extends RequestResultHandler {
	HeaderListener callback;

	/** 갤럭시 맵 정보 회득 요청을 초기화 한다. */
	public GalaxyMapRequest(Server server, int galaxyPos, CGPoint point,
			HeaderListener callback,
			RequestResultListener resultListener) {
		super(resultListener);

		this.callback = callback;

		final String Url = String.format("%sgalaxy_map.json",
				server.getRootUrl());

		// A HashMap is used, so the order of parameters in the query is not fixed; x and y are
		// sent as the point's raw coordinate values.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("x", point.x);
		params.put("y", point.y);
		params.put("galaxy_position", galaxyPos);

		new ApiRequest(this, null).sendGetWithParams(Url, params, null);
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				JSONObject galaxyJson = new JSONObject(str);
				// optLong yields 0 when galaxy_id is absent, so such a reply matches any cached
				// entry whose id is 0.
				long galaxyId = galaxyJson.optLong("galaxy_id");

				GalaxyPosition galaxyMap = null;
				// Linear scan of the shared list; if it holds anything other than GalaxyPosition,
				// the cast throws and the catch reports -1.
				for(GalaxyPosition map : (ArrayList<GalaxyPosition>) BuildingEffects.getInstance().getEvents() )
				{
					if(map.getGalaxyId() == galaxyId )
					{
						galaxyMap= map;
						break;
					}
				}

				if (galaxyMap == null)
				{
					// A newly created GalaxyPosition is not added to the shared list here, so only
					// the callback receives it.
					galaxyMap = new GalaxyPosition();
				}

				galaxyMap.setGalaxyId(galaxyId);
				galaxyMap.setGalaxyPosition(galaxyJson.optInt("galaxy_position"));

				JSONArray systems = galaxyJson.optJSONArray("systems");
				// optJSONArray returns null when "systems" is missing, so length() throws and the
				// request reports -1.
				for (int i=0; i<systems.length(); i++)
				{
					JSONObject systemInfo = systems.optJSONObject(i);

					// Systems are keyed by x * 1000 + y.
					long systemCoordinateX = systemInfo.optLong("system_coordinate_x") * 1000;
					long systemCoordinateY = systemInfo.optLong("system_coordinate_y");
					// For example x=3 and y=17 give key 3017; keys stay distinct only while y is
					// below 1000.
					long systemCoordinate = systemCoordinateX + systemCoordinateY;

					GalaxySystem system = (GalaxySystem) galaxyMap.getSystems().get(systemCoordinate);

					if(system == null)
					{
						system = new GalaxySystem(systemInfo);
						galaxyMap.getSystems().put(systemCoordinate,system);
					}
					else if(system != null)
					{
						// Existing systems are re-parsed in place, so objects already held
						// elsewhere see the new data.
						system.parse(systemInfo);
					}
				}

				// The merged map is delivered before the base finish step runs.
				callback.setHeader(galaxyMap);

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
	public void onRequestResult(ApiRequest request, int resultCode) {
		callback.setIndex(resultCode);
		super.onRequestResult(request, resultCode);
	}
}
