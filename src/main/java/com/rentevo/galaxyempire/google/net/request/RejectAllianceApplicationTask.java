/*
 * Rejects an alliance application by posting _method=delete and do=reject to that application's
 * URL. This is the same request shape as the cancel task, differing only in the do value. The
 * reply carries the remaining applications array, which goes straight to the optional callback's
 * onArray2. No local model state is changed. Empty or malformed replies become result code -1 for
 * onIndex4.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class RejectAllianceApplicationTask extends RequestResultHandler {

	private JsonArrayIntListener callback;
	
	private String baseUrl;
	
	public RejectAllianceApplicationTask(Server server, long allianceApplicationId, String comment, JsonArrayIntListener callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		
		this.baseUrl = server.getRootUrl();
		
		String username = "";
		String password = "";
		if(BuildingEffects.getInstance().getGameContext() != null) {
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		// For example, id 42 gives the root URL followed by alliance_applications/42.json, and the
		// form field tells the server to treat the POST as a delete.
		String url = String.format("%salliance_applications/%d.json", baseUrl, allianceApplicationId);
		
		LinkedHashMap<String,Object> postParams = new LinkedHashMap<String,Object>();
		postParams.put("_method", "delete");
		postParams.put("do", "reject");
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
				
				// The reply is the updated list, so callers can redraw it without a separate
				// fetch. A missing key throws and becomes -1.
				JSONArray applications = json.getJSONArray("applications");
				
				if (callback != null) callback.onArray2(applications);
				
				super.onRequestFinished(request);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached on an empty body or any exception, so the failure is still reported to the
		// optional callback.
		onRequestResult(request, -1);
	}
	
	@Override
	public void onRequestResult(ApiRequest request, int resultCode) {
		if (callback != null) callback.onIndex4(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
