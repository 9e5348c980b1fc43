/*
 * Deletes one message by POSTing a body with _method=delete to that message's JSON URL. The
 * request fires from the constructor. Both overridden callbacks only forward to
 * RequestResultHandler, so success and failure reach the caller only through the
 * RequestResultListener given to super.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

public class DeleteMessageRequest extends RequestResultHandler {

	private String baseUrl;	
	
	public DeleteMessageRequest(Server account, long messageId, RequestResultListener listener)
	{
		super(listener);
		baseUrl = account.getRootUrl();
		
		String username = "";
		String password = "";
		
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		// For message id 7 the URL becomes <root>messages/7.json.
		String urlString = String.format("%smessages/%d.json", baseUrl, messageId);
		
		// LinkedHashMap keeps _method ahead of user_id in the encoded body.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("_method", "delete");
		params.put("user_id", BuildingEffects.getInstance().getGameContext().getUserId());
		String body  = ApiRequest.buildQueryString(params);
		ApiRequest request = new ApiRequest(this, null);
		request.sendPost(urlString, body, username, password, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		super.onRequestFinished(request);
	}

	@Override
	public void onRequestResult(ApiRequest request, int errorMsgId) {
		super.onRequestResult(request, errorMsgId);
	}
}
