/*
 * Fetches a purchase nonce for one store item. The constructor posts to
 * orders/get_secure_nonce.json with the encrypted username and the logged-in credentials. The
 * item's index and product id are kept only so the reply can be matched back to the item, and
 * onTriple receives the index, the product id and the nonce together. On any failure the callback
 * gets onFinish, which carries no error code.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.HashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.TripleListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class NonceFetcher extends RequestResultHandler {

	private TripleListener	nonceCallback	= null;

	/**
	 * This value is not sent to the server. It is stored only to be returned alongside the nonce.
	 */
	private int				itemIndex		= 0;
	private String			productId		= null;

	public NonceFetcher( Server server, int index, String prodId, TripleListener callback, RequestResultListener listener ) {
		super(listener);

		this.productId = prodId;
		this.itemIndex = index;
		this.nonceCallback = callback;

		String url = String.format("%sorders/get_secure_nonce.json", server.getRootUrl());
		// The game context is read without a null check, so a login such as SessionLogin must have
		// set it before this handler is built.
		String username = BuildingEffects.getInstance().getGameContext().getUsername();
		String password = BuildingEffects.getInstance().getGameContext().getPassword();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", GameHelper.encryptForUrl(username));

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
				// getLong throws if "nonce" is missing or is not a number, which sends the request
				// down the -1 error path.
				long nonce = jContent.getLong("nonce");
				this.nonceCallback.onTriple(this.itemIndex, this.productId, nonce);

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
		// The error code is dropped here, and only the base handler receives it.
		this.nonceCallback.onFinish();
		super.onRequestResult(request, errCode);
	}

}
