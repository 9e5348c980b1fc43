/*
 * Asks orders/get_result.json for the outcome of a purchase and, on a confirmed success, stores
 * the returned dark matter count in the shared game state. The constructor builds the parameters,
 * marks the ApiRequest as handled and sends it with the username and session key.
 * onRequestFinished compares the username echoed by the server with the local one to set a
 * verified flag, then passes item id, success and verified to the StringBoolListener. Empty bodies
 * and exceptions become result -1, and onRequestResult always calls onComplete before the base
 * handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.HashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.StringBoolListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class OrderResultRequest extends RequestResultHandler {
	private StringBoolListener callback;
	
	public OrderResultRequest(Server serverConfig,String order,String itemId,String isAlipay
			,StringBoolListener callback,RequestResultListener listener){
	    super(listener);
	    this.callback = callback;
		String url = String.format("%sorders/get_result.json",serverConfig.getRootUrl());
		String username = BuildingEffects.getInstance().getGameContext().getUsername();
		String sessionKey = BuildingEffects.getInstance().getGameContext().getPassword();
		
		// A plain HashMap gives no fixed parameter order, unlike the LinkedHashMap used by the
		// other order requests.
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", order);
        params.put("item_id", itemId);
        params.put("username", GameHelper.encryptForUrl(username));
        params.put("channel", GameConfig.platform.getStatKey());
        params.put("isalipay", isAlipay);
        
        String paramStr = ApiRequest.buildQueryString(params);
        ApiRequest ar = new ApiRequest(this, null);
        ar.setHandled(true);
        ar.sendPost(url, paramStr , username, sessionKey, GameHelper.getAndroidId());
	}
	
	@Override
    public void onRequestFinished(ApiRequest request) {
		try {
            String retStr = new String(request.responseBody,"UTF-8");
            if(retStr.length() > 0){
    	        JSONObject jsonRet = new JSONObject(retStr);
    	        // On these channels a pending ("wait") result is ignored
    	        if((GameConfig.platform == StoreChannel.Dcn
    	                || GameConfig.platform == StoreChannel.Anzi
    	                || GameConfig.platform == StoreChannel.Baidu
    	                || GameConfig.platform == StoreChannel.AppChina
    	                || GameConfig.platform == StoreChannel.Mumayi
    	                || GameConfig.platform == StoreChannel.Self_Native
    	                || GameConfig.platform == StoreChannel.FeiLiu
    	                || GameConfig.platform == StoreChannel.YouMeng) && GameHelper.optBoolean(jsonRet, "wait")){
    	            // Returning here skips the callback and both base-handler calls, so for a
    	            // pending order on these channels no listener is notified at all.
    	            return;
                }
    			// verified is true only when the server's username field exactly equals the local
    			// game username.
    			boolean verified = jsonRet.optString("username").equals(BuildingEffects.getInstance().getGameContext().getUsername());
    			String itemId = jsonRet.optString("item_id");
    			boolean success = GameHelper.optBoolean(jsonRet, "is_succeeded");
    			if (verified && success) {
    			    // -1 marks a missing darkmatters field; for example, a reply with is_succeeded
    			    // true but no darkmatters leaves the stored count unchanged.
    			    long darkmatter = jsonRet.optLong("darkmatters", -1L);
                    if (darkmatter != -1L) {
                        BuildingEffects.getInstance().getGameState().setDarkMatterCount(darkmatter);
                    }
    			}
    			// The callback receives success even when verified is false, so the caller sees
    			// both flags and must decide how to act.
    			callback.onResult(itemId, success, verified);
    			super.onRequestFinished(request);
            }else{
                onRequestResult(request, -1);
            }
		} catch (Exception e) {
			e.printStackTrace();
			onRequestResult(request, -1);
		}
    }
	
	@Override
    public void onRequestResult(ApiRequest request, int result) {
        callback.onComplete();
        super.onRequestResult(request, result);
    }

}
