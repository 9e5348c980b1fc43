/*
 * Creates an Alipay order by POSTing to the server's orders/alipay_create_order.json as soon as
 * the object is constructed, sending the item id, trade number, channel key and an encrypted
 * username, and reports back through an IntStringListener. A non-empty JSON reply yields its
 * notify_url, which goes to notifyMessage before the base handler runs. An empty body or any
 * exception during parsing becomes result -1 through onRequestResult, which passes the code to
 * notifyCode and then to the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntStringListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class AlipayOrderRequest extends RequestResultHandler {
	private IntStringListener callback;
	private String baseUrl;
	public AlipayOrderRequest(Server serverConfig,final String itemId,final String outTradeNo,final String subject 
			,IntStringListener callback,RequestResultListener listener){
	    super(listener);
	    this.callback = callback;
        baseUrl = serverConfig.getRootUrl();
        // Both values default to empty strings when no game context exists, so the request is
        // still built and sent without a logged-in user.
        String username = "";
        String sessionKey = "";
        if(BuildingEffects.getInstance().getGameContext() != null){
            username = BuildingEffects.getInstance().getGameContext().getUsername();
            sessionKey = BuildingEffects.getInstance().getGameContext().getPassword();
        }
        // The path is appended directly to the root URL, so getRootUrl must end with a slash to
        // form a valid address.
        String url = String.format("%sorders/alipay_create_order.json",baseUrl);
        // A LinkedHashMap keeps insertion order, so the query string lists parameters in the order
        // they are put below.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("item_id",GameHelper.urlEncode(itemId));
        params.put("out_trade_no",GameHelper.urlEncode(outTradeNo));
        params.put("channel", GameConfig.platform.getStatKey());
        // The username is AES-encrypted with a zero IV, then Base64- and URL-encoded
		String priKey1="AES_KEY_PLACEHOLDER_32_BYTES_XXX"; 
		 byte[] iv = new  byte[16];
		 // The plain username bytes are encrypted, and the result is then Base64- and URL-encoded
		 // before it goes into the parameter map.
		 byte[] userNamePassword = GameHelper.encryptAes(username.getBytes(),priKey1.getBytes(), iv);

        String base64UserName=Base64.encodeToString(userNamePassword, Base64.DEFAULT);
        params.put("username", GameHelper.urlEncode(base64UserName));
        String paramStr = ApiRequest.buildQueryString(params);
        // The unencrypted username is passed separately to sendPost, with an empty string in the
        // position where OrderResultRequest passes the session key.
        new ApiRequest(this, null).sendPost(url, paramStr , username, "", GameHelper.getAndroidId());
	}
	
	@Override
    public void onRequestFinished(ApiRequest request) {
		try {
            String retStr = new String(request.responseBody,"UTF-8");
            // An empty body is treated as failure rather than handed to the JSON parser.
            if(retStr.length() > 0){
    	        JSONObject jsonRet = new JSONObject(retStr);
    			// getString throws if notify_url is missing, so such a reply ends in the catch
    			// block and is reported as -1.
    			String url = jsonRet.getString("notify_url");
    			System.out.println("url:"+url);
    			callback.notifyMessage(url);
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
        // The null check lets this class be used without a callback, and failures still reach the
        // base handler.
        if(callback!= null){
            callback.notifyCode(result);
        }
        super.onRequestResult(request, result);
    }
}
