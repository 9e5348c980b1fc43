/*
 * Loads the list of game servers and publishes it to the app's shared stores. The constructor
 * hands itself to ServerListLoader, which issues the request. onRequestFinished parses the
 * "server_list" array into Server objects and passes a non-empty list to both BuildingEffects and
 * GameDataStore. When persist is set it also saves the servers, and then it calls
 * onServerListLoaded. An empty body or an exception other than JSONException is reported through
 * onProgress5 before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;

/**
 * 
 * 서버 목록 요청.
 */
public class ServerListRequest extends RequestResultHandler {
	/**
	 * Chooses whether a parsed list is also written to storage through saveServers.
	 */
	private boolean persist = false;
	private VoidIntListener callback;

	public ServerListRequest(VoidIntListener callback,
			RequestResultListener resultListener, boolean persist) {
		super(resultListener);
		
		this.callback = callback;
		this.persist = persist;

		String.format("%sservers.json", GameSettings.serverUrls[0]);
		// This handler is passed to ServerListLoader, so the request starts as soon as this object
		// is constructed.
		new ServerListLoader(this, null).requestServerList();
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String str = new String(request.responseBody, "UTF-8");
			if (str.length() > 0) {
				
				// JSONException is handled inside parseServerList, so malformed JSON still reaches
				// onServerListLoaded; other exceptions, such as a missing server_list array, end
				// up reporting -1.
				parseServerList(str);
				callback.onServerListLoaded();
			} else {
				onRequestResult(request, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int resultCode) {
		callback.onProgress5(resultCode);
		super.onRequestResult(request, resultCode);
	}

	private void parseServerList(String str) {
		try {
			JSONObject jobject = new JSONObject(str);
			// optJSONArray returns null when the key is missing, and the loop below then throws a
			// NullPointerException that escapes the JSONException handler.
			JSONArray serverList = jobject.optJSONArray("server_list");
			List<Server> servers = new ArrayList<Server>();

			for (int i = 0; i < serverList.length(); i++) {
				Server server = null;
				// getJSONObject throws JSONException on a non-object entry, which abandons the
				// whole parse before anything is published.
				server = new Server(serverList.getJSONObject(i));
				if("01".equals("03")){
					server.setServerName("local_test");
					server.setRootUrl("http://203.0.113.1:3031/");
				}
				else if("02".equals("03")
						&& (
								GameConfig.platform == StoreChannel.Rentevo_GooglePlay
								|| GameConfig.platform == StoreChannel.Rentevo_KT
								|| GameConfig.platform == StoreChannel.Rentevo_LGT
								|| GameConfig.platform == StoreChannel.Rentevo_SKT
								
								)){
					server.setServerName("gv_test");
					server.setRootUrl("http://203.0.113.2/");
				}
				
				if (server != null)
					servers.add(server);
			}

			// An empty array leaves the existing server lists unchanged.
			if (servers.size() > 0) {
				// The same parsed list goes to both BuildingEffects' pending events and
				// GameDataStore's server list.
				BuildingEffects.getInstance().setPendingEvents(
						(ArrayList<Server>) servers);
				
				GameDataStore.getInstance().replaceServers(
						(ArrayList<Server>) servers);
			}

			// Saving happens even when nothing was replaced, so in that case the servers
			// GameDataStore already holds are written.
			if (persist) {
				GameDataStore.getInstance().saveServers();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
