/*
 * Fetches the gifts for one system with a GET to system_gifts/<systemId>, which has no .json
 * suffix unlike the other endpoints here, and passes the parsed JSON object to onJson. The base
 * handler is told of completion before the body is read, so when parsing fails it receives an
 * error as well. An empty or unreadable body becomes -1, delivered to the base handler and then to
 * onIndex2.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.JsonIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.json.JSONObject;

public class SystemGiftLoader extends RequestResultHandler {

	private JsonIntListener	giftCallback	= null;

	public SystemGiftLoader( Server server, long systemId, JsonIntListener giftCallback, RequestResultListener peListener ) {
		super(peListener);

		this.giftCallback = giftCallback;

		String url = String.format("%ssystem_gifts/%d", server.getRootUrl(), systemId);

		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithUdid(url, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		super.onRequestFinished(request);

		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() > 0) {
				JSONObject jResponse = new JSONObject(response);
				// The whole object is passed on, and the callback is left to read the gift fields.
				this.giftCallback.onJson(jResponse);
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
		super.onRequestResult(request, errCode);
		this.giftCallback.onIndex2(errCode);
	}

}
