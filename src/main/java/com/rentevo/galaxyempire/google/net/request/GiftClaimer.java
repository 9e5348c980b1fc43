/*
 * Claims a gift for a planet by sending a POST to the server's system_gifts/get_gift endpoint as
 * soon as it is constructed, then applies the returned planet and empire JSON to the active scene
 * and empire. Empty or unparsable responses report -1 through onRequestResult, which also forwards
 * the code to the callback's onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntNotifier;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GiftClaimer extends RequestResultHandler {

	private VoidIntNotifier	claimCallback	= null;

	public GiftClaimer( Server server, long giftId, long planetId, VoidIntNotifier callback, RequestResultListener peListener ) {
		super(peListener);

		this.claimCallback = callback;

		String url = String.format("%ssystem_gifts/get_gift/", server.getRootUrl());

		// LinkedHashMap keeps gift_id ahead of planet_id in the built query string.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("gift_id", giftId);
		params.put("planet_id", planetId);

		String argStr = ApiRequest.buildQueryString(params);

		ApiRequest request = new ApiRequest(this, null);
		request.setHandled(true);
		request.sendPost(url, argStr, "", "", GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");

			if (response.length() > 0) {
				JSONObject jResponse = new JSONObject(response);

				JSONObject jPlanet = jResponse.optJSONObject("planet");
				JSONObject jEmpire = jResponse.optJSONObject("empire");

				// optJSONObject yields null for an absent key, so parse may receive null here.
				BuildingEffects.getInstance().getActiveScene().parse(jPlanet);
				BuildingEffects.getInstance().getGameContext().getEmpire().parse(jEmpire);
				// Any exception from here down is caught and reported as -1, so onIndex can follow
				// onComplete.
				this.claimCallback.onComplete();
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
		// Runs after the base handling for every error, including the -1 cases.
		this.claimCallback.onIndex(errCode);
	}
}
