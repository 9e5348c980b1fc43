/*
 * Posts gift data to the share income endpoint and updates the locally held dark matter total from
 * the reply. The constructor takes the username from the game context, clears that context's token
 * and sends a form body with the gift JSON and an encrypted username. onRequestFinished works out
 * how much the server total differs from the local count, reports that difference through
 * onLongValue2 and then stores the new total. Failures reach onIntValue2 only when a callback was
 * given.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class GiftIncomeRequest extends RequestResultHandler {

	private IntLongListener callback;
	private String baseUrl;

	public GiftIncomeRequest(Server server, String json, String username, 
			IntLongListener callback, RequestResultListener resultListener) {
		super(resultListener);
		
		
		this.callback = callback;
		this.baseUrl = server.getRootUrl();
		// With no game context the id stays empty, so an encrypted empty string is sent as the
		// username.
		String uniqueId = "";
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			uniqueId  = BuildingEffects.getInstance().getGameContext().getUsername();
			// Clearing the token is a side effect of constructing this request, not of its
			// completion.
			BuildingEffects.getInstance().getGameContext().clearToken();
		}
			
		
		final String url = String.format("%sshare/rentevo_income.json", this.baseUrl);

		// LinkedHashMap keeps insertion order, so the body lists gift_json_data before username.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("gift_json_data", GameHelper.urlEncode(json));
		// The id bytes are AES-encrypted, Base64-encoded with DEFAULT flags (which add line
		// breaks) and then URL-encoded, so '+', '/', '=' and newlines survive the form body.
		params.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(uniqueId.getBytes(), "REPLACE_WITH_32_BYTE_AES_KEY_000".getBytes(), new byte[16]), Base64.DEFAULT)));

		String postBody = ApiRequest.buildQueryString(params);
		
		
		new ApiRequest(this, null).sendPost(url, postBody, uniqueId, "", GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				JSONObject giftJson = new JSONObject(str);
				
				// getLong throws when dark_matter_count is missing, which sends control to the
				// catch and reports -1.
				Long darkMatter = giftJson.getLong("dark_matter_count");
				if (darkMatter >= 0){
					// For a server total of 150 and a local count of 100, 50 is reported; the
					// difference is cast to int and is negative when the server total is lower.
					int dmCount = (int) (darkMatter - BuildingEffects.getInstance().getGameState().getDarkMatterCount());
					callback.onLongValue2(dmCount);
					// The stored total is changed after the callback runs, so the callback still
					// sees the old local count.
					BuildingEffects.getInstance().getGameState().setDarkMatterCount(darkMatter);
				}
				
				// A negative server total skips the update, but the request is still reported as
				// finished.
				super.onRequestFinished(request);
			} else {
				onRequestResult(request, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int reesultCode) {
		if(callback != null)
			callback.onIntValue2(reesultCode);
		
		super.onRequestResult(request, reesultCode);
	}
}
