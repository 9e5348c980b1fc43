/*
 * Sends a private message from one player name to another through the messages endpoint and
 * reports back to a VoidIntDelegate. The constructor URL-encodes sender, recipient, title and
 * content into an ordered form body with a fixed message_type. It posts the body using the game
 * context's credentials. The reply body is not read: success calls onComplete and a result code
 * goes to onIndex, each before the base handler. Unlike the alliance mail, no username field and
 * no "do" field are sent.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.LinkedHashMap;

import com.rentevo.galaxyempire.google.callback.VoidIntDelegate;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class SendMessageRequest extends RequestResultHandler {
    private VoidIntDelegate callback;
    private String baseUrl = null;
    
    public SendMessageRequest (Server session, String from, String targetName, String title, String content, VoidIntDelegate callback, RequestResultListener listener) {
        super(listener);
        this.callback = callback;        
        String urlString;        

        
        this.baseUrl = session.getRootUrl();
        
        // Empty when there is no game context; the post is still made with them.
        String username = new String();
        String password = new String();
        
        if (BuildingEffects.getInstance().getGameContext() != null) {
            username = BuildingEffects.getInstance().getGameContext().getUsername();
            password = BuildingEffects.getInstance().getGameContext().getPassword();                                                 
        }                                                
                                                
        urlString = String.format("%smessages.json", baseUrl);  
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // Each text field is URL-encoded before buildQueryString, in the order they are put.
        params.put("from", GameHelper.urlEncode(from));
        params.put("to", GameHelper.urlEncode(targetName));
        params.put("subject", GameHelper.urlEncode(title));
        params.put("body", GameHelper.urlEncode(content));
        // This fixed type value differs from the alliance mail, which takes its type from
        // MailType.
        params.put("message_type", 3);     
        
        String dataQueryString = ApiRequest.buildQueryString(params);
        
        ApiRequest apiRequest = new ApiRequest(this, null);
        apiRequest.sendPost(urlString, dataQueryString, username, password, GameHelper.getAndroidId());
        return;        
    }     
    
    @Override
    public void onRequestFinished(ApiRequest request) {
        // The callback is not null-checked, so a null delegate throws here.
        callback.onComplete();
        super.onRequestFinished(request);
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        callback.onIndex(result);
                
        super.onRequestResult(request, result);
    }
    
}
