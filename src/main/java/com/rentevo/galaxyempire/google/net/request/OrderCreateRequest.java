/*
 * Creates a payment order on the server and returns the order id it issues. The constructor takes
 * the username from the game context, clears that context's token and POSTs the encrypted
 * username, the platform channel and the URL-encoded order and item ids. onRequestFinished reads
 * order_id from the reply. A non-empty id goes to onText and then to the base finish step; an
 * empty id, an empty body or any exception becomes -1. That -1 is logged and passed to onCount
 * when a callback exists.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.StringIntListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class OrderCreateRequest extends RequestResultHandler {

	private StringIntListener callback;
	private String baseUrl;

	public OrderCreateRequest(Server server, String orderId, String itemId,  String username, 
			StringIntListener callback, RequestResultListener resultListener) {
		super(resultListener);
		
		
		this.callback = callback;
		this.baseUrl = server.getRootUrl();
		String uniqueId = "";
		// If the game context is null, an empty username is encrypted and no token is cleared.
		if(BuildingEffects.getInstance().getGameContext() != null)
		{
			uniqueId  = BuildingEffects.getInstance().getGameContext().getUsername();
			BuildingEffects.getInstance().getGameContext().clearToken();
		}
			
		
		final String url = String.format("%sorders/lg_kt_create_order.json", this.baseUrl);

		// Insertion order is kept: username, channel, order_id and item_id.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(uniqueId.getBytes(), "REPLACE_WITH_32_BYTE_AES_KEY_000".getBytes(), new byte[16]), Base64.DEFAULT)));
		params.put("channel",  String.valueOf(GameConfig.platform.getStatKey()));
		// The caller's order id is sent here, and the server's reply may carry a different
		// order_id, which is the one returned through onText.
		params.put("order_id", GameHelper.urlEncode(orderId));
		params.put("item_id", GameHelper.urlEncode(itemId));

		String postBody = ApiRequest.buildQueryString(params);
		Log.d("Debug", "order created request body created");
		new ApiRequest(this, null).sendPost(url, postBody, uniqueId, "", GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			Log.d("Debug", "order created request body request Succeeded");
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				
				JSONObject responseJson = new JSONObject(str);
				
				// getString throws when order_id is absent, and the catch reports -1.
				String orderId = responseJson.getString("order_id");
				
				// An empty order id counts as failure, so callers receive onText only with a
				// non-empty id.
				if(orderId == null || orderId.equals(""))
				{
					onRequestResult(request, -1);
				}
				else
				{
					// The id is delivered before the base finish step runs.
					callback.onText(orderId);						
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
		// Logged for every failure code, whatever its cause.
		Log.d("Debug", "order created request body request failed");
		if(callback != null)
			callback.onCount(reesultCode);
		
		super.onRequestResult(request, reesultCode);
	}
}
