/*
 * Fetches a batch of chat messages with a GET and passes the parsed message array to the callback,
 * tagged with its channel. The channel is chosen from the alliance id when the request is built
 * and kept so that the later reply can be labelled. A non-empty reply must contain a
 * "chat_messages" array. A missing key, bad JSON or an empty body all lead to onRequestResult with
 * -1, which reports through onIndex11 before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.device.MessageChannel;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.WJsonArrayListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessagesRequest extends RequestResultHandler {
	  
	  private WJsonArrayListener callback;
	  private MessageChannel channel;
	  
	  public ChatMessagesRequest(Server server, long allianceId, long last_id, 
	      int count, WJsonArrayListener iCallback, RequestResultListener pListener) {
	    super(pListener);
	    
	    this.callback = iCallback;
	    
	    // An alliance id of zero or below selects the global channel: an id of 0 gives MC_GLOBAL
	    // and an id of 15 gives MC_ALLIANCE.
	    if(allianceId <= 0) {
	      channel = MessageChannel.MC_GLOBAL;
	    } else {
	      channel = MessageChannel.MC_ALLIANCE;
	    }
	    
	    String url = String.format("%schat_messages.json", server.getRootUrl());
	    
	    // The parameters go straight to sendGetWithParams in a HashMap, so their order is not
	    // fixed.
	    HashMap<String, Object> params = new HashMap<String, Object>();
	    
	    params.put("alliance_id", allianceId) ;
	    params.put("last_id", last_id) ;
	    params.put("count", count);
	    
	 
	    ApiRequest request = new ApiRequest(this, null);
	    // The request is marked with setHandled(true) and sent without any username or password.
	    request.setHandled(true);
	    request.sendGetWithParams(url, params, null);
	  
	  }
	 
	  @Override
	  public void onRequestFinished(ApiRequest request) {
	    try {
	      String responseString = new String(request.responseBody, "UTF-8");
	      if (responseString.length() > 0) {
	        JSONObject responseJsonObject = new JSONObject(responseString);
	        
	        JSONArray messageList = responseJsonObject.getJSONArray("chat_messages");
	        callback.onResponse2(channel, messageList);
	        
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
	    callback.onIndex11(pResult);
	    super.onRequestResult(request, pResult);
	    
	  }
	  
	}
