/*
 * Registers the device by posting the stats form that GameHelper.fillStatsMap builds to the first
 * configured server. The request carries empty credentials plus the Android id and is marked with
 * setHandled(true). Both completion methods defer to the base handler, and the stored
 * MarkerListener is never invoked.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.MarkerListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

public class DeviceRegisterRequest extends RequestResultHandler {
	  
	  private MarkerListener callback;
	  
	  public DeviceRegisterRequest(int isRun, long serverId, 
	      MarkerListener iCallback, RequestResultListener pListener) {
	    super(pListener);
	    
	    this.callback = iCallback;
	    
	    // The request always goes to serverUrls[0], whatever serverId is passed; serverId is used
	    // only inside the stats map.
	    String url = String.format("%sdevices/", GameSettings.serverUrls[0]);
	    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	    
	    GameHelper.fillStatsMap(params, isRun, serverId);
	    
	    String postParams = ApiRequest.buildQueryString(params);
	    
	    ApiRequest request = new ApiRequest(this, null);
	    request.setHandled(true);
	    request.sendPost(url, postParams, "", "",GameHelper.getAndroidId());
	  
	  }
	 
	  @Override
	  public void onRequestFinished(ApiRequest request) {
	    super.onRequestFinished(request);
	  }
	  
	  @Override
	  public void onRequestResult(ApiRequest request, int pResult) {
	    super.onRequestResult(request, pResult);
	    
	  }
	}
