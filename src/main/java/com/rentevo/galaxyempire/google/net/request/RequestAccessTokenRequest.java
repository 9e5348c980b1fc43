/*
 * Exchanges a verifier for an access token by POSTing it with the encrypted user name to the
 * server's access_token endpoint. The server and the user name come from BuildingEffects, not from
 * constructor arguments. The password passed to sendPost is always empty. On success the
 * redis_ac_token_id value goes to callback.onText. A missing field, an empty reply or a parsing
 * error goes through onRequestResult with -1 and callback.onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.StringIntSignal;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class RequestAccessTokenRequest extends RequestResultHandler {
	
	private StringIntSignal callback;

	public RequestAccessTokenRequest(String verifer, StringIntSignal callback, RequestResultListener listener)
	{
		super(listener);
		this.callback = callback;
		
		// Both the server and the user name are read from shared state, so a game context must
		// already be set.
		Server account = BuildingEffects.getInstance().getServer();
		
		String urlstr = String.format("%sdena_oauth/access_token.json", account.getRootUrl());
		String username = BuildingEffects.getInstance().getGameContext().getUsername();
		
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		byte[] data = username.getBytes();		
		byte[] encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
		
		String referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
		params.put("username", GameHelper.urlEncode(referenceStr));
		
		params.put("verifier", verifer);
		
		String body  = ApiRequest.buildQueryString(params);
		ApiRequest request = new ApiRequest(this, null);
		// Only the user name is given as a credential; the password argument is an empty string.
		request.sendPost(urlstr, body, username, "", GameHelper.getAndroidId());
	}
	
	@Override
	public void onRequestFinished(ApiRequest request)
	{
		try
		{
			String response = new String(request.responseBody, "UTF-8");
			
			if(response.length() > 0)
			{
				JSONObject json = new JSONObject(response);
				// getString throws when the token field is missing, which the catch reports as -1.
				String accessToken =json.getString("redis_ac_token_id");
				// The log line prints only a fixed marker, not the token itself.
				System.out.println("redis_ac_token_id------------> received");
				callback.onText(accessToken);
				super.onRequestFinished(request);
			}
			else
			{
				onRequestResult(request, -1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onRequestResult(request, -1);
		}
	}
	
	@Override
	public void onRequestResult(ApiRequest request, int errorMsgId)
	{		
		callback.onIndex(errorMsgId);
		super.onRequestResult(request, errorMsgId);
	}
}
