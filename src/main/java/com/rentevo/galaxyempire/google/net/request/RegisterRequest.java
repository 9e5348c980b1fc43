/*
 * Creates a new account on a server and, on success, saves the returned session data and a second
 * account record locally. The constructor posts device info plus the encoded username, password
 * and confirmation to the users endpoint, and keeps the empire name and plain password for later.
 * onRequestFinished stores the returned salt as a preference and loads the reply into the shared
 * game context. It then fills in the kept password and the server and saves that context. Finally
 * it saves a new Account named after the empire, at level 0. The IntVoidListener gets onStart2 on
 * success, or onIndex with the code otherwise, each before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.callback.IntVoidListener;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class RegisterRequest extends RequestResultHandler {
    /**
     * Held so the saved context and account are tied to the server the registration was sent to.
     */
    private Server session;
    private IntVoidListener callback;
    private String baseUrl = null;
    
    /**
     * Used only once the reply arrives, as the username of the second saved account.
     */
    private String empireName = null;
    /**
     * The plain password, put onto the game context after a successful reply.
     */
    private String password = null;
    
    public RegisterRequest (Server session, String username, String empireName, String password, String passwordCon, IntVoidListener callback,RequestResultListener listener) {
        super(listener);
        this.session = session;
        this.callback = callback;
                
        String urlString = null;
        this.baseUrl = session.getRootUrl();
        

        urlString = String.format("%susers.json", baseUrl);
        // os_version and device_name come first in the ordered form body.
        String os_version = GameHelper.getSdkVersion();
        String device_name = GameHelper.getAndroidId();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("os_version", os_version);
        params.put("device_name", device_name);
        // Credentials are AES-encrypted with a zero IV, Base64-encoded and URL-encoded
        String encryptedUsername = Base64.encodeToString(GameHelper.encryptAes(username.getBytes(),
                "REPLACE_WITH_32_BYTE_AES_KEY____".getBytes(), new byte[16]), 0);
        encryptedUsername = GameHelper.urlEncode(encryptedUsername); 
        params.put("username", encryptedUsername);         
        String encryptedPassword = Base64.encodeToString(GameHelper.encryptAes(password.getBytes(),
                "REPLACE_WITH_32_BYTE_AES_KEY____".getBytes(), new byte[16]), 0);
        encryptedPassword = GameHelper.urlEncode(encryptedPassword);
        params.put("password", encryptedPassword);   
        String encryptedPassConfirm = Base64.encodeToString(GameHelper.encryptAes(passwordCon.getBytes(),
                "REPLACE_WITH_32_BYTE_AES_KEY____".getBytes(), new byte[16]), 0);
        encryptedPassConfirm = GameHelper.urlEncode(encryptedPassConfirm);
        // The confirmation is sent as its own field. Nothing here compares it with the password.
        params.put("password_confirmation", encryptedPassConfirm);       
        String dataQueryString = ApiRequest.buildQueryString(params);
        
        // Stored only after the body is built. Inside the constructor, password names the
        // parameter, which shadows this field.
        this.empireName = empireName;
        this.password = password;

        ApiRequest apiRequest = new ApiRequest(this, null); 
        // Unlike the other requests, the credentials passed here are the new ones given to the
        // constructor, not the game context's.
        apiRequest.sendPost(urlString, dataQueryString, username, password, GameHelper.getAndroidId());
        return;
    }

    @Override
    public void onRequestFinished(ApiRequest request) {
        
        try {
            String responseString = new String(request.responseBody, "UTF-8");

            if (responseString.length() > 0) {
                JSONObject responseJson = new JSONObject(responseString);
                // getString throws when "salt" is missing, so such a reply ends as a -1 result
                // before anything is saved.
                String salt = responseJson.getString("salt");

                GameHelper.putStringPref("k_user_salt", salt);

                // getGameContext() is not null-checked here, unlike in the constructors that read
                // from it.
                BuildingEffects.getInstance().getGameContext().parse(responseJson);
                // Set after parse, so the kept password is the one left on the context whatever
                // parse did.
                BuildingEffects.getInstance().getGameContext().setPassword(password);
                BuildingEffects.getInstance().getGameContext().setServer(session);
                GameDataStore.getInstance().saveAccount(BuildingEffects.getInstance().getGameContext());
                // A second, separate record saved besides the context, keyed by the empire name
                // with level 0.
                Account account = new Account();
                account.setUsername(empireName);
                account.setServer(session);
                account.setAccountLevel(0);
                GameDataStore.getInstance().saveAccount(account);
                
                callback.onStart2();
                super.onRequestFinished(request);
            } else {
                this.onRequestResult(request, -1);
            }               

        } catch (Exception e) {
            e.printStackTrace();
            this.onRequestResult(request, -1);
        }
        
        return;
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        callback.onIndex(result);
        super.onRequestResult(request, result);
    }
}
