/*
 * Posts a building event for one planet to the game server and, on success, refreshes that planet
 * from the server's JSON reply. The constructor reads the stored account's credentials, builds the
 * form body and sends the request at once, so creating the object is what sends it. When the
 * network layer calls back, onRequestFinished parses the reply into the shared Planet and notifies
 * the callback. An empty body or any exception is routed to onRequestResult with -1, which reports
 * the code to the callback first and then to the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerQ;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BuildingEventRequest extends RequestResultHandler{
	private Planet planet;
	private VoidIntListenerQ callback;
	  
	public BuildingEventRequest(Server server, long buildingId,
	      int buildingIndex, Planet planet, int eventType, VoidIntListenerQ iCallback,
	     RequestResultListener pListener) {
	    super(pListener);
	    
	    this.planet = planet;
	    this.callback = iCallback;
	    
	    
	    // If no account is loaded in BuildingEffects, both credentials stay empty and the request
	    // is still sent rather than failing here.
	    String username = new String();
	    String password = new String();
	    
	    if(BuildingEffects.getInstance().getGameContext() != null) {
	    	username = BuildingEffects.getInstance().getGameContext().getUsername();
	    	password = BuildingEffects.getInstance().getGameContext().getPassword();
	    }
	    
	    String url = String.format("%sbuilding_events.json", server.getRootUrl());
	    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	    
	    // LinkedHashMap keeps insertion order, so the query string always lists planet_id,
	    // building_id, event_type and building_index in that order.
	    params.put("planet_id", planet.getPlanetId());
	    params.put("building_id", buildingId);
	    params.put("event_type", eventType);
	    params.put("building_index", buildingIndex);
	    
	    String postParams = ApiRequest.buildQueryString(params);
	    
	    ApiRequest request = new ApiRequest(this, null);
	    request.sendPost(url, postParams, username, password, GameHelper.getAndroidId());
	    
	  }
	
	  @Override
	  public void onRequestFinished(ApiRequest request) {
	    try {
	      String responseString = new String(request.responseBody, "UTF-8");
	      if (responseString.length() > 0) {
	        JSONObject resultJson = new JSONObject(responseString);
	        
	        // The planet is updated in place before onComplete fires, so the callback already sees
	        // the refreshed data.
	        planet.parse(resultJson);
	        
	        callback.onComplete();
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
	  public void onRequestResult(ApiRequest request, int pResult) {
	    // The failure code reaches the callback before the base handler.
	    callback.onIndex3(pResult);
	    super.onRequestResult(request, pResult);
	    
	  }
}
