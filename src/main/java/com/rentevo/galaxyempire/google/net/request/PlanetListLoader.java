/*
 * Reloads the list of the logged-in user's planets. The constructor sends a GET to
 * users/<userId>/my_planets.json and takes the user id from the current empire, so a game context
 * must already be set. For a non-empty reply, each entry of the "planets_info" array becomes a
 * PlanetInfo, and the whole list replaces the empire's planets info before onComplete fires. An
 * empty body, a missing array or any exception is reported as -1, and the base handler is told
 * before onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlanetInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntCallback;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class PlanetListLoader extends RequestResultHandler {

	private String				baseUrl;

	private VoidIntCallback	planetsCallback	= null;

	public PlanetListLoader( Server server, VoidIntCallback callback, RequestResultListener parent ) {
		super(parent);
		this.planetsCallback = callback;

		this.baseUrl = server.getRootUrl();

		String url = String.format("%susers/%d/my_planets.json", baseUrl,
				BuildingEffects.getInstance().getGameContext().getEmpire().getUserId());

		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithUdid(url, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");

			if (response.length() > 0) {
				JSONObject jResponse = new JSONObject(response);
				JSONArray jItems = jResponse.getJSONArray("planets_info");

				ArrayList<PlanetInfo> pList = new ArrayList<PlanetInfo>();

				// An empty array yields an empty list, which still replaces the stored one.
				for (int i = 0; i < jItems.length(); i++) {
					JSONObject jobj = jItems.getJSONObject(i);
					PlanetInfo info = new PlanetInfo(jobj);
					pList.add(info);
				}

				// The stored list changes only after every entry has parsed, so an entry that
				// throws leaves the previous list in place.
				BuildingEffects.getInstance().getGameContext().getEmpire().setPlanetsInfo(pList);
				this.planetsCallback.onComplete();

				super.onRequestFinished(request);
			} else {
				this.onRequestResult(request, -1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.onRequestResult(request, -1);
		}

	}

	@Override
	public void onRequestResult( ApiRequest request, int errCode ) {
		super.onRequestResult(request, errCode);
		this.planetsCallback.onIndex(errCode);
	}
}
