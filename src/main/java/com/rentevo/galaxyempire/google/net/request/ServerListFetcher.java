/*
 * Downloads the game's server list from the first configured server URL and stores it. A non-empty
 * reply's "server_list" array is turned into Server objects. If any were found, they are handed to
 * BuildingEffects and replace the servers in GameDataStore, and they are saved only when the
 * handler was built with reload set. onReceive fires afterwards, even when the list came back
 * empty. An empty body, a missing array or any exception is reported as -1 through onIndex12 and
 * then the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntReceiver;
import com.rentevo.galaxyempire.google.utils.GameConfig;

public class ServerListFetcher extends RequestResultHandler {

	private VoidIntReceiver	serverCallback;

	/**
	 * Decides whether the replaced list is also written out through saveServers.
	 */
	private boolean									reloadServers	= false;

	public ServerListFetcher( VoidIntReceiver callback, RequestResultListener listener, boolean reload ) {
		super(listener);

		serverCallback = callback;
		reloadServers = reload;

		// Only the first entry of serverUrls is used, and no other entry is tried here.
		String url = String.format("%sservers.json", GameSettings.serverUrls[0]);

		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithServerTag(url);
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() > 0) {

				JSONObject jResponse = new JSONObject(response);
				// optJSONArray returns null for a missing key. The loop below then throws, and the
				// reply is reported as error -1.
				JSONArray jItems = jResponse.optJSONArray("server_list");

				ArrayList<Server> sList = new ArrayList<Server>();

				Server buildServer = null;
				for (int i = 0; i < jItems.length(); i++) {
					JSONObject jObj = jItems.getJSONObject(i);

					buildServer = new Server(jObj);

					if ("01".equals("03")) {
						buildServer.setServerName("local_test");
						buildServer.setRootUrl("http://203.0.113.74:3031/");
					} else if ("02".equals("03")) {

					}

					if (buildServer != null) sList.add(buildServer);
				}

				if ("02".equals("03")) {
					if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay ||
							GameConfig.platform == StoreChannel.Rentevo_KT ||
							GameConfig.platform == StoreChannel.Rentevo_LGT||
							GameConfig.platform == StoreChannel.Rentevo_SKT || 
							GameConfig.platform == StoreChannel.Anzi ||
							GameConfig.platform == StoreChannel.DeNA || 
							GameConfig.platform == StoreChannel.GFan) {
						buildServer = new Server();
						buildServer.setServerName("gv_test");
						buildServer.setRootUrl("http://203.0.113.139/");
					}

					if (buildServer != null) sList.add(buildServer);
				}

				// An empty list leaves the existing servers in place instead of clearing them.
				if (sList.size() > 0) {
					BuildingEffects.getInstance().setPendingEvents(sList);
					GameDataStore.getInstance().replaceServers(sList);
				}
				if (reloadServers) GameDataStore.getInstance().saveServers();
				// Unlike the other handlers in this package, success here does not call
				// super.onRequestFinished, so the base handler hears about this request only on
				// failure.
				serverCallback.onReceive();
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
		this.serverCallback.onIndex12(errCode);
		super.onRequestResult(request, errCode);
	}

}
