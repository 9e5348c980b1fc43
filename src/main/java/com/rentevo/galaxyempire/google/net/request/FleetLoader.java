/*
 * Refreshes one Fleet from the server. The constructor sends a GET for fleets/<id>.json right
 * away, and a successful reply is parsed into the same Fleet object the caller passed in. After
 * parsing, onComplete fires and then the base handler runs. An empty body or any exception,
 * including one thrown by parse or by the callback, becomes error code -1 routed through
 * onRequestResult.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntHandler;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.json.JSONObject;

public class FleetLoader extends RequestResultHandler {

	private VoidIntHandler	fleetCallback	= null;

	/**
	 * Kept so the reply is written into the caller's own object instead of being returned as a new
	 * one.
	 */
	private Fleet			fleet			= null;

	public FleetLoader( Server server, Fleet fleet, VoidIntHandler fleetCallback, RequestResultListener listener ) {
		super(listener);

		this.fleet = fleet;
		this.fleetCallback = fleetCallback;

		String url = String.format("%sfleets/%d.json", server.getRootUrl(), fleet.getFleetId());

		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithUdid(url, GameHelper.getAndroidId());
	}

	/**
	 * 네트워크작업이 성공적일때 부르는 콤백
	 */
	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() > 0) {
				JSONObject jContent = new JSONObject(response);
				// The fleet is updated in place. No copy is made, so the caller sees the new
				// values through its own reference.
				fleet.parse(jContent);

				this.fleetCallback.onComplete();

				super.onRequestFinished(request);
			} else {
				this.onRequestResult(request, -1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.onRequestResult(request, -1);
		}
	}

	/**
	 * 네트워크작업에서 에러가 나였을때 부르는 콤백.
	 */
	@Override
	public void onRequestResult( ApiRequest request, int errCode ) {
		// The callback gets the error code before the base handler does. Some sibling handlers use
		// the reverse order.
		this.fleetCallback.onIndex(errCode);
		super.onRequestResult(request, errCode);
	}

}
