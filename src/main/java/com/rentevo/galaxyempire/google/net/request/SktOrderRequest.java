/*
 * Sends an SKT payment order to the server and adopts the dark matter total it returns. The
 * constructor takes the username from the game context, clears that context's token and POSTs the
 * encrypted username, the platform channel and the URL-encoded transaction, item and app ids. A
 * reply with is_succeeded=false, an empty body or any exception becomes -1 through onIntValue when
 * a callback exists. Otherwise the difference between the returned total and the local count goes
 * to onLongValue, the new total is stored and the base finish step runs.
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
import com.rentevo.galaxyempire.google.callback.LongValueListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class SktOrderRequest extends RequestResultHandler {

	private LongValueListener callback;
	private String baseUrl;

	public SktOrderRequest(Server server, String tid, String itemId, String appId, 
			String username,
			LongValueListener callback, RequestResultListener resultListener) {
		super(resultListener);
		
		
		this.callback = callback;
		this.baseUrl = server.getRootUrl();
		String uniqueId = "";
		// With no game context, the username sent is an encrypted empty string and no token is
		// cleared.
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			uniqueId  = BuildingEffects.getInstance().getGameContext().getUsername();
			BuildingEffects.getInstance().getGameContext().clearToken();
		}
			
		
		final String url = String.format("%sorders/skt_order.json", this.baseUrl);

		// Insertion order is kept: username, channel, tid, item_id and appid.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(uniqueId.getBytes(), "REPLACE_WITH_32_BYTE_AES_KEY_000".getBytes(), new byte[16]), Base64.DEFAULT)));
		// The channel is the platform's numeric stat key, so it is sent without URL-encoding.
		params.put("channel",  String.valueOf(GameConfig.platform.getStatKey())); 
		params.put("tid", GameHelper.urlEncode(tid));
		params.put("item_id", GameHelper.urlEncode(itemId));
		params.put("appid", GameHelper.urlEncode(appId));

		String postBody = ApiRequest.buildQueryString(params);
		
		
		new ApiRequest(this, null).sendPost(url, postBody, uniqueId, "", GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				
				JSONObject responseJson = new JSONObject(str);
				// A missing is_succeeded key throws, and the catch reports -1.
				boolean isSucess = responseJson.getBoolean("is_succeeded");
				
				if(isSucess == false)
				{
					// A refused order and a network failure both arrive as -1.
					onRequestResult(request, -1);
				}else{
					Long darkMatter = responseJson.getLong("darkmatters");
					if (darkMatter >= 0){
						// For a returned total of 80 and a local count of 100, onLongValue
						// receives -20, because the difference is signed and cast to int.
						int dmCount = (int) (darkMatter - BuildingEffects.getInstance().getGameState().getDarkMatterCount());
						callback.onLongValue(dmCount);
						BuildingEffects.getInstance().getGameState().setDarkMatterCount(darkMatter);
					}					
					// The base finish step runs for every accepted order, including one whose
					// negative total skipped the update.
					super.onRequestFinished(request);
				}			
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
		// With a null callback, failures reach only the base handler.
		if(callback != null)
			callback.onIntValue(reesultCode);
		
		super.onRequestResult(request, reesultCode);
	}
}
