/*
 * Creates a card-payment order by POSTing the item id, card number, card password, mark and an
 * encrypted username to dcn/create_order.json as soon as the object is constructed. The server and
 * the username both come from the BuildingEffects singleton, whose game context is read without a
 * null check, so a context must exist before construction. A non-empty JSON reply is unpacked into
 * status, msg and order_id for the IntBoolStringListener; an empty reply or any exception becomes
 * result -1 through onRequestResult.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntBoolStringListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class CardOrderRequest extends RequestResultHandler {
	private Server serverConfig;
	private String baseUrl;
	private IntBoolStringListener callback;
	
	public CardOrderRequest(String itemId,String cardNo,String cardPwd,String mark
			,IntBoolStringListener callback,RequestResultListener listener){
	    super(listener);
	    this.callback = callback;
		serverConfig = BuildingEffects.getInstance().getServer();
		baseUrl = serverConfig.getRootUrl();
		String url = String.format("%sdcn/create_order.json",baseUrl);
		String username = BuildingEffects.getInstance().getGameContext().getUsername();
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Only the username is transformed here; the other values go into the map exactly as the
		// caller supplied them, with no urlEncode call.
		params.put("username",GameHelper.encryptForUrl(username));
		params.put("item_id",itemId);
		params.put("cardno",cardNo);
		params.put("cardpwd",cardPwd);
		params.put("mark",mark);
		String paramStr = ApiRequest.buildQueryString(params);
		new ApiRequest(this, null).sendPost(url, paramStr , username, "", GameHelper.getAndroidId());
	}
	
	@Override
    public void onRequestFinished(ApiRequest request) {
		try {
            String retStr = new String(request.responseBody,"UTF-8");
            if(retStr.length() > 0){
    	        JSONObject jsonRet = new JSONObject(retStr);
    			// optString returns an empty string for a missing key, so the callback receives ""
    			// rather than null for an absent msg or order_id.
    			boolean status = GameHelper.optBoolean(jsonRet, "status");
    			String msg = jsonRet.optString("msg");
    			String orderId = jsonRet.optString("order_id");
    			callback.onResult(status,msg,orderId);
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
        // Here the base handler runs before callback.onIndex, which is the reverse of the order
        // used in AlipayOrderRequest.
        super.onRequestResult(request, result);
        callback.onIndex(result);
    }
}
