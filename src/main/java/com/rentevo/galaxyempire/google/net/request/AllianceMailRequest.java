/*
 * Posts an alliance-wide mail to the server's messages endpoint as soon as the object is
 * constructed, then passes the outcome to a VoidIntDelegate. The constructor reads the logged-in
 * credentials from the shared game context and builds an ordered form body. It then sends that
 * body through an ApiRequest that has this object as its handler. onRequestFinished signals
 * completion and onRequestResult forwards a numeric code; each calls the callback first and the
 * base handler after. No response body is read.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import com.rentevo.galaxyempire.google.callback.VoidIntDelegate;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.MailType;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class AllianceMailRequest extends RequestResultHandler {
    private VoidIntDelegate callback;
    private String baseUrl = null;

    public AllianceMailRequest(Server session, long toAllianceID, String subject, String body, VoidIntDelegate callback,  RequestResultListener listener) {
        super(listener);
        this.callback = callback;        
        String urlString;        

        
        this.baseUrl = session.getRootUrl();
        
        // When there is no game context, both credentials stay empty and the mail is still posted
        // with them.
        String username = new String();
        String password = new String();
        
        if (BuildingEffects.getInstance().getGameContext() != null) {
            username = BuildingEffects.getInstance().getGameContext().getUsername();
            password = BuildingEffects.getInstance().getGameContext().getPassword();                                                 
        }                                                
                                                
        // The path is appended straight onto the root URL, so the root must already end with a
        // separator: a root ending in "/" gives root + "messages.json".
        urlString = String.format("%smessages.json", baseUrl);  
        // A LinkedHashMap keeps insertion order, so the query string lists the fields in the order
        // they are put below.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // Username is AES-encrypted with a zero IV, Base64-encoded and URL-encoded
        String encryptedUsername = Base64.encodeToString(GameHelper.encryptAes(username.getBytes(),
                "REPLACE_WITH_32_BYTE_AES_KEY____".getBytes(), new byte[16]), 0);
        encryptedUsername = GameHelper.urlEncode(encryptedUsername); 
        params.put("username", encryptedUsername); 
        // Free text is URL-encoded here, before buildQueryString runs, so the body carries the
        // encoded form of subject and body.
        params.put("subject", GameHelper.urlEncode(subject));
        params.put("body", GameHelper.urlEncode(body));
        params.put("alliance_id", toAllianceID);
        params.put("do", "alliance_mail");
        // The message type comes from the MailType enum rather than a literal, unlike a plain
        // player message.
        params.put("message_type", MailType.MT_ALLIANCE_MAIL.getValue());
        
        String dataQueryString = ApiRequest.buildQueryString(params);
        
        ApiRequest apiRequest = new ApiRequest(this, null);        
        apiRequest.sendPost(urlString, dataQueryString, username, password, GameHelper.getAndroidId());
        return;        
    }
    

    
    @Override
    public void onRequestFinished(ApiRequest request) {
        // The delegate hears of completion before the base handler and its listener do. The
        // callback is never null-checked, so a null delegate throws here.
        callback.onComplete();
        super.onRequestFinished(request);
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        callback.onIndex(result);
                
        super.onRequestResult(request, result);
    }   
}
