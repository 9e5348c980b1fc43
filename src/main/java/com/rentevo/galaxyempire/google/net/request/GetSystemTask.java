/*
 * Loads the contents of one star system, looked up either by system id or by galaxy and system
 * position, and merges it into a shared cache. The cache is the list from
 * BuildingEffects.getEvents: each GalaxyPosition entry holds a map of GalaxySystem objects. On
 * reply, the matching galaxy entry is found or created, and the system is either re-parsed in
 * place or built and stored. The cached instance is then passed to onAction. Empty bodies and
 * parse errors become result code -1 for onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.GalaxyPosition;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.BIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class GetSystemTask extends RequestResultHandler {

	private BIntListener callback;
	
	/**
	 * Looks the system up by its numeric id.
	 */
	public GetSystemTask(Server server, long systemId, BIntListener callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		
		String url = String.format("%ssystems/who.json", server.getRootUrl());
		HashMap<String,Object> params = new HashMap<String,Object>();
		// Unlike the POST tasks, this reads the username with no check on the game context, so a
		// context must exist before the task is constructed.
		params.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(BuildingEffects.getInstance().getGameContext().getUsername().getBytes(), "YOUR_AES_KEY_HERE_______________".getBytes(), new byte[16]), Base64.DEFAULT)));
		params.put("id", systemId);
		
		new ApiRequest(this, null).sendGetWithParams(url, params, null);
	}
	
	/**
	 * Looks the system up by its galaxy and system position instead of its id.
	 */
	public GetSystemTask(Server server, int galaxyPosition, int systemPosition, BIntListener callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		
		String url = String.format("%ssystems/who.json", server.getRootUrl());
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(BuildingEffects.getInstance().getGameContext().getUsername().getBytes(), "YOUR_AES_KEY_HERE_______________".getBytes(), new byte[16]), Base64.DEFAULT)));
		params.put("galaxy_position", galaxyPosition);
		params.put("system_position", systemPosition);
		
		new ApiRequest(this, null).sendGetWithParams(url, params, null);
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String responseBody = new String(request.responseBody, "UTF-8");
			if(responseBody.length() > 0) {
				Log.d("SystemGetTask","requestSucceeded");
				JSONObject json = new JSONObject(responseBody);
				
				// optLong returns 0 for a missing key, so a reply without these fields maps to
				// galaxy 0 and system key 0 instead of failing.
				long galaxyId = json.optLong("galaxy_id");
				long systemX = json.optLong("system_coordinate_x");
				long systemY = json.optLong("system_coordinate_y");
				// systems are keyed by x * 1000 + y
				long systemKey = systemX * 1000 + systemY;
				
				GalaxyPosition position = null;
				// A linear search of the shared list for this galaxy. The cast relies on getEvents
				// holding GalaxyPosition entries.
				for(GalaxyPosition target : (ArrayList<GalaxyPosition>) BuildingEffects.getInstance().getEvents()) {
					if(target.getGalaxyId() == galaxyId) {
						position = target;
						break;
					}
				}
				// The galaxy has not been seen before, so it is created and registered so later
				// replies reuse the same entry.
				if(position == null) {
					position = new GalaxyPosition();
					position.setGalaxyId(galaxyId);
					BuildingEffects.getInstance().getEvents().add(position);
				}
				// The position is refreshed on every reply, including for an entry that already
				// existed.
				position.setGalaxyPosition(json.optInt("galaxy_position"));
				
				// The key from the coordinates selects the cached system. For example, x 12 and y
				// 345 give 12345, and keys stay distinct only while y is below 1000.
				GalaxySystem system = (GalaxySystem) position.getSystems().get(systemKey);
				if(system == null) {
					system = new GalaxySystem(json);
					position.getSystems().put(systemKey, system);
				}
				else {
					system.parse(json);
				}
				// The callback gets the cached object, not a throwaway copy.
				callback.onAction(system);
								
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
		// Also reached from the local -1 path above, not only for server errors.
		Log.d("SystemGetTask","requestFailed");
		callback.onIndex(resultCode);
		
		super.onRequestResult(request, resultCode);
	}
}
