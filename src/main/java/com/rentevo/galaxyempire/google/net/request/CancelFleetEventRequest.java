/*
 * Asks the server to cancel one fleet event and applies the returned JSON to the event owner's
 * PlayerInfo. Constructing the object sends the POST immediately: the event id goes into the URL
 * path and only the planet id goes into the body. onRequestFinished parses a non-empty reply into
 * the stored PlayerInfo and then passes success to the base handler. An empty body or any
 * exception becomes result -1 through onRequestResult, which only forwards to the base handler
 * because this class has no callback of its own.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.event.FleetMissionEvent;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class CancelFleetEventRequest  extends RequestResultHandler{
	   
	  /**
	   * Holds the object returned by fleet.getOwner(), not the event itself; the server's reply is
	   * parsed into it.
	   */
	  private PlayerInfo fleetEvent;
	  private String serverUrl;
	  
	  public CancelFleetEventRequest(Server server, FleetMissionEvent fleet, 
	      RequestResultListener listener) {
	    super(listener);
	    
	    this.fleetEvent = fleet.getOwner();
	    serverUrl = server.getRootUrl();
	    
	    String username = "";
	    String password = "";
	    
	    if(BuildingEffects.getInstance().getGameContext() != null) {
	    	username = BuildingEffects.getInstance().getGameContext().getUsername();
	    	password = BuildingEffects.getInstance().getGameContext().getPassword();
	    }
	    
	    // No separator is inserted after the root URL, so getRootUrl() must end with a slash; an
	    // event id of 42 gives "<root>fleet_hanging_events/42/cancel.json".
	    String url = String.format("%sfleet_hanging_events/%d/cancel.json", serverUrl,
	        Long.valueOf(fleet.getEventId()));
	    
	    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	    
	    params.put("planet_id", fleet.getPlanetId());
	    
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
	        
	        fleetEvent.parse(resultJson);
	        
	        // Success is reported only after the owner has been updated from the reply.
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
	    super.onRequestResult(request, pResult);
	    
	  }
}
