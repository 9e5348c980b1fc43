/*
 * Reports an Amazon store purchase to the game server and, when the server confirms it for the
 * current user, stores the returned dark matter balance. The constructor takes the Server and
 * username from BuildingEffects, not from parameters. It POSTs the encrypted username, user id,
 * purchase token, item id and store channel, authenticating with the username and an empty
 * password. onRequestFinished logs the reply, applies the balance only for a matching, succeeded
 * order, and then calls onComplete. Empty replies and exceptions go to onRequestResult(-1), which
 * notifies the base class before calling onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Log;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerN;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AmazonOrderTask extends RequestResultHandler{

	private Server serverInfo;
	private String serverUrl;
	private VoidIntListenerN listener;

	public AmazonOrderTask(String itemId, String userId, String marketToken, VoidIntListenerN listener, RequestResultListener handler) {
		super(handler);
		this.listener = listener;
		// The server comes from the shared BuildingEffects instance, so this task always targets
		// the current server.
		serverInfo = BuildingEffects.getInstance().getServer();
		serverUrl = serverInfo.getRootUrl();

		// The format adds a '/' after the root URL.
		String requestUrl = String.format("%s/orders/amazon_order.json", serverUrl);

		String userName = BuildingEffects.getInstance()
				.getGameContext()
				.getUsername();

		LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
		// encryptForUrl produces the URL-ready encrypted username in one call.
		requestParams.put("username", GameHelper.encryptForUrl(userName));
		requestParams.put("user_id", userId);
		requestParams.put("purchase_token", marketToken);
    requestParams.put("item_id", itemId);
        // The channel value is the store's stat key from StoreChannel.
        requestParams.put("channel", StoreChannel.Amazon.getStatKey());
		String queryString = ApiRequest.buildQueryString(requestParams);
		ApiRequest request = new ApiRequest(this, null);
		request.sendPost(requestUrl, queryString, userName, "", GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String result = new String(request.responseBody, "UTF-8");
			Log.i("tag", "status " + result);
			if (result.length() > 0) {

				JSONObject orderResult = new JSONObject(result);
				Log.i("tag", "status " + GameHelper.optBoolean(orderResult, "status") + "mes " + orderResult.optString("msg") + "order_id " + orderResult.optString("order_id"));

				String orderUsername = orderResult.optString("username");
				String savedUsername = BuildingEffects.getInstance().getGameContext().getUsername();
				// The reply must name the stored user; an order reported for another username
				// leaves the balance untouched.
				boolean isSameUser = orderUsername.equals(savedUsername);
				boolean isSucceeded = GameHelper.optBoolean(orderResult, "is_succeeded");

				// Only apply the new dark matter balance for the current user's successful order
				if(isSameUser && isSucceeded) {
					// -1 marks a missing "darkmatters" key, so a server value of -1 is also
					// ignored.
					long dmCount = orderResult.optLong("darkmatters", -1);
					if(dmCount != -1) {
						BuildingEffects.getInstance().getGameState().setDarkMatterCount(dmCount);
					}
				}


                // Called for every non-empty reply, succeeded or not; success shows only through
                // the balance update above.
                listener.onComplete();
				super.onRequestFinished(request);
			} else {
				onRequestResult(request, -1);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			onRequestResult(request, -1);
		}
	}


	@Override
	public void onRequestResult(ApiRequest request, int statusCode) {
		// Unlike the other tasks, the base class is told before the listener here.
		super.onRequestResult(request, statusCode);
        listener.onIndex(statusCode);

	}
}
