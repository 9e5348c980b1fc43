/*
 * Requests an OAuth token from the game server. The constructor sends a POST whose username field
 * is encrypted and encoded. The response handlers then report through the callback: the token goes
 * to onMessage on success, and -1 goes to onCode when the body is empty or cannot be parsed.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntStringHandler;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class OauthTokenRequest extends RequestResultHandler {

	private IntStringHandler callback;

	public OauthTokenRequest(IntStringHandler callback,
			RequestResultListener resultListener) {
		super(resultListener);
		this.callback = callback;
		
		final String url = String.format("%sdena_oauth/request_token.json", BuildingEffects.getInstance().getServer().getRootUrl());

		Map<String, String> params = new LinkedHashMap<String, String>();
		String uniqueId = BuildingEffects.getInstance().getGameContext().getUsername();
		// The username bytes are AES-encrypted, then Base64-encoded, then URL-encoded, so Base64
		// symbols survive inside the form body.
		params.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(uniqueId.getBytes(), "REPLACE_WITH_32_BYTE_AES_KEY_000".getBytes(), new byte[16]), Base64.DEFAULT)));

		String postBody = ApiRequest.buildQueryString(params);
		// The plain, unencrypted username is still handed to sendPost, together with the Android
		// ID.
		new ApiRequest(this, null).sendPost(url, postBody, uniqueId, "", GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				
				JSONObject responseJson = new JSONObject(str);
				String token = responseJson.getString("token");
				
				callback.onMessage(token);
				// Superclass completion runs only after the token has been delivered to the
				// callback.
				super.onRequestFinished(request);
			} else {
				onRequestResult(request, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON or a missing token key ends here as result code -1.
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int reesultCode) {
		callback.onCode(reesultCode);
		super.onRequestResult(request, reesultCode);
	}
}
