/*
 * Fetches one alliance's details from the game server by id and hands the parsed Alliance to an
 * ADIntListener. The constructor sends the GET at once, with this object as the ApiRequest
 * handler, so creating the task is what starts the request. A non-empty reply body becomes an
 * Alliance through onEvent. An empty body or any exception goes to onRequestResult with -1.
 * onRequestResult reads an optional error body, may refresh the player's alliance fields and show
 * the server's message, then always reports the status through onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.ADIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceInfoTask extends RequestResultHandler {
	private String serverUrl;
	private ADIntListener listener;

	public AllianceInfoTask(Server serverInfo, long allianceId,
			ADIntListener listener, RequestResultListener handler) {
		super(handler);
		this.listener = listener;
		serverUrl = serverInfo.getRootUrl();
		// The path is appended directly to the root URL; e.g. root "<root>/" and id 42 give
		// "<root>/alliances/42.json".
		String requestUrl = String.format("%salliances/%d.json", serverUrl, allianceId);

		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithUdid(requestUrl, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String result = new String(request.responseBody, "UTF-8");

			if (result.length() > 0) {
				JSONObject json = new JSONObject(result);
				Alliance alliance = new Alliance(json);
				
				// The listener gets the alliance before the base class handles completion.
				listener.onEvent(alliance);
				super.onRequestFinished(request);
			} else {
				onRequestResult(request, -1);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int statusCode) {
		try{
			// Without a body only the status code is reported; the parsing below is skipped.
			if(request.responseBody!=null){
				String result = new String(request.responseBody, "UTF-8");
				if (result.length() > 0) {
					JSONObject json = new JSONObject(result);
					JSONObject alliance_info = json.getJSONObject("alliance_info");
					// A missing "disband" or "alliance_info" key throws JSONException. That is
					// caught below, so the dialog is skipped but onIndex still runs.
					Boolean disband = json.getBoolean("disband");
					if(disband){
						// Refresh the player's alliance data from the error response
						PlayerInfo user = BuildingEffects.getInstance().getGameContext().getEmpire();
						user.setAllianceApplicationId(alliance_info.getLong("alliance_application_id"));
						user.setAllianceId(alliance_info.getLong("alliance_id"));
						user.setAllianceMembershipId(alliance_info.getLong("alliance_membership_id"));
						user.setAllianceName(alliance_info.getString("alliance_name"));
					}
					String error_msg = alliance_info.getString("error_message");
					// A dialog is shown only when the server sent a non-empty message.
					if(error_msg.length() > 0){
						MessageDialog.createDialog().showLargeLayout().setMessage(error_msg).show();
					}
				}
			}
		} catch(UnsupportedEncodingException | JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not the error body parsed, so the listener always learns the final
		// status, including -1 for local failures.
		listener.onIndex(statusCode);
		super.onRequestResult(request, statusCode);
	}
}
