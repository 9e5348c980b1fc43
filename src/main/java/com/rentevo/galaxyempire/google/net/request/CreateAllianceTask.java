/*
 * Creates a new alliance by posting its name and description to alliances.json as soon as the
 * object is built. The whole reply is parsed as an Alliance. Its id and name go into the empire
 * from the game context, and its president id is stored as the empire's alliance membership id.
 * Success calls onEvent and then the base handler. An empty reply or a parse failure becomes
 * result code -1, which is passed to onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntAListener2;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class CreateAllianceTask extends RequestResultHandler {
	
	private IntAListener2 callback;
	
	private String baseUrl;

	public CreateAllianceTask(Server server, String allianceName, String password, String description, IntAListener2 callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		
		this.baseUrl = server.getRootUrl();
		
		String username = "";
		// Holds the stored account password for the HTTP credentials. It is a separate variable
		// from the constructor's password parameter.
		String password2 = "";
		if(BuildingEffects.getInstance().getGameContext() != null) {
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password2 = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		String url = String.format("%salliances.json", baseUrl);
		
		LinkedHashMap<String,Object> postParams = new LinkedHashMap<String,Object>();
		// Free-text fields are URL-encoded before they are joined into the body.
		postParams.put("alliance_name", GameHelper.urlEncode(allianceName));
		postParams.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(username.getBytes(), "YOUR_AES_KEY_HERE_______________".getBytes(), new byte[16]), Base64.DEFAULT)));
		postParams.put("description", GameHelper.urlEncode(description));

		String body = ApiRequest.buildQueryString(postParams);
		new ApiRequest(this, null).sendPost(url, body, username, password2, GameHelper.getAndroidId());
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String responseBody = new String(request.responseBody, "UTF-8");
			if(responseBody.length() > 0) {
				JSONObject json = new JSONObject(responseBody);
				// The top-level object is the alliance itself, not a nested "alliance" key as in
				// the accept task.
				Alliance a = new Alliance(json);
				
				BuildingEffects.getInstance().getGameContext().getEmpire().setAllianceId(a.getAllianceId());
				BuildingEffects.getInstance().getGameContext().getEmpire().setAllianceName(a.getAllianceName());
				// The president id from the reply becomes the membership id, which ties the
				// creator's membership to the president field.
				BuildingEffects.getInstance().getGameContext().getEmpire().setAllianceMembershipId(a.getPresidentId());
				// The callback is not null-checked, so creating the task without one fails here
				// and again in onRequestResult.
				callback.onEvent(a);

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
		callback.onIndex(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
