/*
 * Posts one chat message and hands the "chat_messages" array from the reply to the callback,
 * tagged with the channel the message was sent on. The last id and count are sent with the
 * message, so the same round trip returns a message list. The request authenticates with the given
 * sender name as the username, paired with the stored account's password. A reply without that
 * array, bad JSON or an empty body leads to -1 through onIndex and then the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.MessageChannel;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntWJsonArrayListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendChatMessageRequest extends RequestResultHandler {
	  
	  private IntWJsonArrayListener callback;
	  private MessageChannel channel;
	  
	  public SendChatMessageRequest(Server server, String name, MessageChannel channel, 
	      long allianceId, String words, int count, long lastId, IntWJsonArrayListener iCallback,
	      RequestResultListener pListener) {
	    super(pListener);
	    
	    this.callback = iCallback;
	    this.channel = channel;
	    
	    String url = String.format("%schat_messages.json", server.getRootUrl());
	    
	    HashMap<String, Object> params = new HashMap<String, Object>();
	    
	    // The name and words are URL-encoded here, before buildQueryString runs, while the numeric
	    // fields are added as they are.
	    params.put("from_username", GameHelper.urlEncode(name)) ;
	    params.put("channel", channel.getValue()) ;
	    params.put("alliance_id", allianceId) ;
	    params.put("words", GameHelper.urlEncode(words));
	    
	    params.put("last_id", lastId) ;
	    params.put("count", count);
	    
	    String password = "";
	    // With no account loaded the password stays empty, but the name is still sent as the
	    // username.
	    if(BuildingEffects.getInstance().getGameContext() != null) {
	    	password = BuildingEffects.getInstance().getGameContext().getPassword();
	    }
	    
	    String postParams = ApiRequest.buildQueryString(params);
	    
	    ApiRequest request = new ApiRequest(this, null);
	    request.sendPost(url, postParams, name, password, GameHelper.getAndroidId());
	
	  }
	 
	  @Override
	  public void onRequestFinished(ApiRequest request) {
	    try {
	      String responseString = new String(request.responseBody, "UTF-8");
	      if (responseString.length() > 0) {
	        JSONObject responseJsonObject = new JSONObject(responseString);
	        
	        JSONArray messageList = responseJsonObject.getJSONArray("chat_messages");
	        callback.onResponse(channel, messageList);
	        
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
	    callback.onIndex(pResult);
	    super.onRequestResult(request, pResult);
	    
	  }
	  
	}
