/*
 * Marks every message of the logged-in user as read with one POST that carries the encrypted user
 * name. The response body is never parsed: any request that finishes counts as success and fires
 * callback.onComplete before the base handler. Errors go to callback.onIndex with the handler's
 * code.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidBIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

public class MarkAllMessagesReadRequest extends RequestResultHandler {

	private String baseUrl;
	private VoidBIntListener callback;
	
	public MarkAllMessagesReadRequest(Server account, VoidBIntListener callback,
			RequestResultListener listener)
	{
		super(listener);
		baseUrl = account.getRootUrl();		
		this.callback = callback;
		
		// Without a game context the name stays empty, and it is still encrypted and sent.
		String username = "";
		String password = "";
		
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		// The URL names no message id, so one request covers all messages.
		String urlString = String.format("%smessages/mark_all_as_read.json", baseUrl);
		
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		byte[] data = username.getBytes();		
		byte[] encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
		
		String referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
		params.put("username", GameHelper.urlEncode(referenceStr));
		String body  = ApiRequest.buildQueryString(params);
		ApiRequest request = new ApiRequest(this, null);
		request.sendPost(urlString, body, username, password, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		// Completion is reported before the base handler runs, so the caller's callback sees it
		// first.
		callback.onComplete();
		super.onRequestFinished(request);
	}

	@Override
	public void onRequestResult(ApiRequest request, int errorMsgId) {
		callback.onIndex(errorMsgId);
		super.onRequestResult(request, errorMsgId);
	}
}
