/*
 * Sends a store purchase's signed data to the server for verification and returns the resulting
 * orders. The constructor picks the endpoint by store channel. It then posts the encrypted
 * username, the channel's stat key, the raw sign data and the Base64-encoded signature, together
 * with the logged-in credentials. The reply may update the dark matter count and must hold an
 * "orders" array. Each entry of that array becomes a PurchaseOrder, and the list is passed to
 * onList along with the server id given at construction. Failures reach onEnd, which gets no error
 * code.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.google.billing.PurchaseOrder;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.ListEventListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class PurchaseVerifier extends RequestResultHandler {

	private ListEventListener	purchaseCallback	= null;
	/**
	 * It is only returned through onList, so the caller can tell which server the orders belong
	 * to.
	 */
	private int									serverId					= 0;

	public PurchaseVerifier( Server server, int sId, String signData, String signature, ListEventListener listener,
			RequestResultListener parent ) {
		super(parent);

		this.purchaseCallback = listener;
		this.serverId = sId;

		String url = String.format("%sorders/get_verified_info.json", server.getRootUrl());

		// Only the GooglePlay channel uses this separate endpoint. Every other channel keeps the
		// generic one set just above.
		if (GameConfig.platform == StoreChannel.GooglePlay) {
			url = String.format("%sorders/get_google_verified_info.json", server.getRootUrl());
		}

		// A game context must already be set by login. If it is null, this line throws in the
		// constructor.
		String username = BuildingEffects.getInstance().getGameContext().getUsername();
		String password = BuildingEffects.getInstance().getGameContext().getPassword();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", GameHelper.encryptForUrl(username));
		params.put("channel", GameConfig.platform.getStatKey());
		params.put("sign_data", signData);
		params.put("signature", GameHelper.encodeBase64(signature));
		String argStr = ApiRequest.buildQueryString(params);

		ApiRequest request = new ApiRequest(this, null);
		request.setHandled(true);
		request.sendPost(url, argStr, username, password, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() > 0) {
				JSONObject jContent = new JSONObject(response);

				// -1 stands for absent. A missing "darkmatters" key, or a value of exactly -1,
				// leaves the count unchanged.
				long darkmatter = jContent.optLong("darkmatters", -1);
				if (darkmatter != -1) {
					BuildingEffects.getInstance().getGameState().setDarkMatterCount(darkmatter);
				}
				// The dark matter count is written before this line. A reply without "orders"
				// therefore updates the count and still reports failure.
				JSONArray jOrders = jContent.getJSONArray("orders");
				ArrayList<PurchaseOrder> oList = new ArrayList<PurchaseOrder>();
				for (int i = 0; i < jOrders.length(); i++) {
					JSONObject jObj = jOrders.getJSONObject(i);
					PurchaseOrder order = new PurchaseOrder(jObj);

					oList.add(order);
				}

				this.purchaseCallback.onList(this.serverId, oList);

				super.onRequestFinished(request);
			} else {
				this.onRequestResult(request, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult( ApiRequest request, int errCode ) {
		// The callback is told only that the request ended, not why.
		this.purchaseCallback.onEnd();
		super.onRequestResult(request, errCode);
	}
}
