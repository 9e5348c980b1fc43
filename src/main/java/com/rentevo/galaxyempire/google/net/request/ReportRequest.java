/*
 * Reports a message, with a note, by POSTing to the reports endpoint, then tells a
 * VoidIntProcessor how it went. The constructor reads the game context's credentials and puts
 * message_id, the URL-encoded note and the encoded username into the form. It then sends the
 * request at once. No reply body is read: onRequestFinished only signals completion and
 * onRequestResult forwards the code, each before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import com.rentevo.galaxyempire.google.callback.VoidIntProcessor;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class ReportRequest extends RequestResultHandler {
    private VoidIntProcessor callback;

    public ReportRequest(Server session, long messageID, String note,VoidIntProcessor callback, RequestResultListener listener) {
        super(listener);
        this.callback = callback;
        
        String urlString = null;
        
        String baseUrl = session.getRootUrl();
        
        urlString = String.format("%sreports", baseUrl);

        // Both stay empty without a game context, and the report is still sent.
        String username = "";
        String password = "";
        if (BuildingEffects.getInstance().getGameContext() != null) {
            username = BuildingEffects.getInstance().getGameContext().getUsername();
            password = BuildingEffects.getInstance().getGameContext().getPassword();
        }

        
        // A HashMap gives no fixed order, so the field order in the query string is not set by
        // insertion.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message_id", messageID);
        // The note is URL-encoded before the query string is built.
        params.put("additiona_notes", GameHelper.urlEncode(note));           

        // Username is AES-encrypted with a zero IV, Base64-encoded and URL-encoded
        String encryptedUsername = Base64.encodeToString(GameHelper.encryptAes(username.getBytes(),
                "REPLACE_WITH_32_BYTE_AES_KEY____".getBytes(), new byte[16]), 0);
        encryptedUsername = GameHelper.urlEncode(encryptedUsername); 
        params.put("username", encryptedUsername); 
        String dataQueryString = ApiRequest.buildQueryString(params);

        ApiRequest apiRequest = new ApiRequest(this, null);
        apiRequest.sendPost(urlString, dataQueryString, username, password, GameHelper.getAndroidId());

        return;
    }   

    @Override
    public void onRequestFinished(ApiRequest request) {
        // The callback is not null-checked, so a null processor throws on completion.
        callback.onComplete();
        super.onRequestFinished(request);
        return;
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        callback.onIndex(result);
        
        super.onRequestResult(request, result);
    }
}
