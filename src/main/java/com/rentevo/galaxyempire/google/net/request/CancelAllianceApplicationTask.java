/*
 * Withdraws an alliance application by posting _method=delete and do=cancel to that application's
 * own URL, the form-field way of asking for a DELETE over POST. The reply holds the empire's
 * alliance fields, which are copied into the shared empire from the game context. The optional
 * callback is then told onComplete. An empty body or a missing key ends in onRequestResult with
 * -1, which is reported to onIndex7.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent2;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class CancelAllianceApplicationTask extends RequestResultHandler {
	
	private VoidIntEvent2 callback;
	
	private String baseUrl;

	public CancelAllianceApplicationTask(Server server, long allianceApplicationId, String comment, VoidIntEvent2 callback, RequestResultListener listener) {
		super(listener);

		this.callback = callback;
		
		this.baseUrl = server.getRootUrl();
		
		String username = "";
		String password = "";
		if(BuildingEffects.getInstance().getGameContext() != null) {
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		// %d formats the long id. For example, id 42 gives the root URL followed by
		// alliance_applications/42.json.
		String url = String.format("%salliance_applications/%d.json", baseUrl, allianceApplicationId);
		
		LinkedHashMap<String,Object> postParams = new LinkedHashMap<String,Object>();
		postParams.put("_method", "delete");
		postParams.put("do", "cancel");
		postParams.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(username.getBytes(), "YOUR_AES_KEY_HERE_______________".getBytes(), new byte[16]), Base64.DEFAULT)));
		
		String body = ApiRequest.buildQueryString(postParams);
		new ApiRequest(this, null).sendPost(url, body, username, password, GameHelper.getAndroidId());
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String responseBody = new String(request.responseBody, "UTF-8");
			if(responseBody.length() > 0) {
				JSONObject json = new JSONObject(responseBody);
				// getLong and getString throw when a key is missing. A partial reply therefore
				// keeps the setters that already ran and falls through to the -1 path.
				PlayerInfo player = BuildingEffects.getInstance().getGameContext().getEmpire();
				player.setAllianceApplicationId(json.getLong("alliance_application_id"));
				player.setAllianceId(json.getLong("alliance_id"));
				player.setAllianceName(json.getString("alliance_name"));
				
				// The callback is optional here, unlike in the accept and create tasks.
				if (callback != null) callback.onComplete();
				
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
		// Every result code, including the local -1, reaches onIndex7 before the base handler.
		if (callback != null) callback.onIndex7(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
