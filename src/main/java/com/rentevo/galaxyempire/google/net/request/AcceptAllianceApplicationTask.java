/*
 * Sends an alliance-application request to the server as soon as it is constructed. When the reply
 * arrives, it builds an Alliance from the nested "alliance" object and copies the application id,
 * alliance id and name into the empire held by the BuildingEffects game context. Success goes to
 * the callback's onEvent2 and then to the base handler. An empty body or any parse error goes to
 * onRequestResult with -1, so onIndex5 gets both server result codes and local failures.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntAListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class AcceptAllianceApplicationTask extends RequestResultHandler {
	
	/**
	 * Gets either the parsed Alliance or a result code. It is never null-checked here, so callers
	 * must pass one.
	 */
	private IntAListener callback;
	
	private String baseUrl;

	public AcceptAllianceApplicationTask(Server server, long allianceApplicationId, String comment, IntAListener callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		
		this.baseUrl = server.getRootUrl();
		
		String username = "";
		String password = "";
		// The game context may be absent. The default credentials are then kept and the request
		// still goes out.
		if(BuildingEffects.getInstance().getGameContext() != null) {
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		String url = String.format("%salliance_applications.json", baseUrl);
		
		LinkedHashMap<String,Object> postParams = new LinkedHashMap<String,Object>();
		postParams.put("alliance_id", allianceApplicationId);
		// The username is sent twice: as plain HTTP credentials and here as a form field. For the
		// field it is AES-encrypted, Base64-encoded and then URL-encoded. That order is needed
		// because Base64.DEFAULT output can contain +, / and = as well as line breaks.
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
				long allianceApplicationId = json.getLong("application_id");
				JSONObject jsonA = json.getJSONObject("alliance");
				Alliance a = new Alliance(jsonA);
				
				PlayerInfo player = BuildingEffects.getInstance().getGameContext().getEmpire();
				// The empire is updated before the callback runs, so listeners already see the new
				// alliance state.
				player.setAllianceApplicationId(allianceApplicationId);
				player.setAllianceId(a.getAllianceId());
				player.setAllianceName(a.getAllianceName());
				
				callback.onEvent2(a);

				super.onRequestFinished(request);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached on an empty body or on any exception, including one thrown by the success
		// callback, and reports -1 as the failure code.
		onRequestResult(request, -1);
	}
	
	@Override
	public void onRequestResult(ApiRequest request, int resultCode) {
		callback.onIndex5(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
