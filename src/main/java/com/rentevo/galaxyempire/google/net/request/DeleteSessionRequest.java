/*
 * Ends the current session on the server by POSTing a body with _method=delete to the sessions URL
 * of the logged-in user id. The user name and password are each AES-encrypted with
 * GameHelper.encryptAes, then Base64-encoded and URL-encoded before they go into the body. The
 * plain credentials are also passed to sendPost. Both callbacks only forward to
 * RequestResultHandler, so the listener given to super is the only one notified.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.HashMap;

public class DeleteSessionRequest extends RequestResultHandler {
	
	public DeleteSessionRequest(RequestResultListener listener)
	{
		super(listener);
		
		// The game context is read here without a null check, so one must be set before this
		// request is built.
		String username = BuildingEffects.getInstance().getGameContext().getUsername();
		String password = BuildingEffects.getInstance().getGameContext().getPassword();
		
		// For user id 15 the URL becomes <root>sessions/15.json.
		String urlstr = String.format("%ssessions/%d.json", 
							BuildingEffects.getInstance().getGameContext().getServer().getRootUrl(),
							BuildingEffects.getInstance().getGameContext().getUserId());
		
		// A plain HashMap gives no order guarantee, so the fields can appear in the body in any
		// order.
		HashMap<String, Object> params = new HashMap<String, Object>();
		byte[] data = username.getBytes();		
		byte[] encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
		
		String referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
		params.put("username", GameHelper.urlEncode(referenceStr));
		
		// When there is no password, an encrypted empty string is sent in its place, so the
		// password field is always present.
		if(password != null && password.length() > 0)
		{
			data = password.getBytes();		
			encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
			
			referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
			params.put("password", GameHelper.urlEncode(referenceStr));
		}
		else
		{
			data = "".getBytes();			
			encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
			
			referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
			params.put("password", GameHelper.urlEncode(referenceStr));
		}
		
		params.put("_method", "delete");
		
		String body = ApiRequest.buildQueryString(params);
		ApiRequest request = new ApiRequest(this, null);
		request.sendPost(urlstr, body, username, password, GameHelper.getAndroidId());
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
