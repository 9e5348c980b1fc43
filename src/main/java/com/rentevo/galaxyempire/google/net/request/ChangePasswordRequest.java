/*
 * Changes the logged-in account's password on the server and stores the new password locally once
 * the call succeeds. The constructor encrypts and encodes each field for a form body and posts it
 * along with an "_method" value of "put"; the request authenticates with the account's current
 * credentials. On success, onRequestFinished writes the new password into the shared Account,
 * saves it through GameDataStore and calls onComplete. On failure, onRequestResult hands the code
 * to the callback's onIndex.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerR;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

/**
 * [ Request ] username, old_password, new_password, new_password_confirmation
 * [ Header	](%s/users/{id}) PUT
 */
public class ChangePasswordRequest extends RequestResultHandler {

	private String newPassword;
	private VoidIntListenerR callback;
	private String serverUrl;
	
	public ChangePasswordRequest(Server server,String oldPassword,String password1,
			String password2,VoidIntListenerR iCallback,RequestResultListener pListener) {
		
		super(pListener);
		
		// Only the first new-password entry is kept, and it is what gets saved locally on success.
		newPassword = password1;
		
		this.callback = iCallback;
		serverUrl = server.getRootUrl();
		
		// An account must already be loaded: the account is used right away, with no fallback to
		// empty credentials as the other requests have.
		Account account = BuildingEffects.getInstance().getGameContext();
	    // The user id forms the path, so user id 7 gives "<root>users/7.json".
	    String url = String.format("%susers/%d.json", serverUrl, Long.valueOf(account.getUserId()));
	    String username = account.getUsername();
	    String password = account.getPassword();
	    
	    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	    // every field is AES-encrypted with a zero IV, then Base64- and URL-encoded
	    params.put("username", GameHelper.urlEncode(Base64.encodeToString(
	    		GameHelper.encryptAes(username.getBytes(), "YOUR_AES_KEY_32_BYTES_PLACEHOLDR".getBytes(), new byte[16]), 0)));
	    
	    params.put("old_password", GameHelper.urlEncode(Base64.encodeToString(
	    		GameHelper.encryptAes(oldPassword.getBytes(), "YOUR_AES_KEY_32_BYTES_PLACEHOLDR".getBytes(), new byte[16]), 0)));;
	    
	    params.put("new_password", GameHelper.urlEncode(Base64.encodeToString(
	    		GameHelper.encryptAes(password1.getBytes(), "YOUR_AES_KEY_32_BYTES_PLACEHOLDR".getBytes(), new byte[16]), 0)));;
	    
	    params.put("new_password_confirmation", GameHelper.urlEncode(Base64.encodeToString(
	    		GameHelper.encryptAes(password2.getBytes(), "YOUR_AES_KEY_32_BYTES_PLACEHOLDR".getBytes(), new byte[16]), 0)));;
	    
	    // The request still goes out through sendPost; this override value travels in the body
	    // next to the encrypted fields.
	    params.put("_method", "put");
	    
	    String postParams = ApiRequest.buildQueryString(params);
	    
	    ApiRequest request = new ApiRequest(this, null);
	    // The current stored credentials are used for the request itself, because the new password
	    // is stored locally only after the request finishes.
	    request.sendPost(url, postParams, username, password, GameHelper.getAndroidId());
	    
	    
	    
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		
		Account acc = BuildingEffects.getInstance().getGameContext();
		// Only this success path replaces the stored password, so a failed change leaves the saved
		// account as it was.
		acc.setPassword(newPassword);
		GameDataStore.getInstance().saveAccount(acc);
		
		callback.onComplete();
		
		super.onRequestFinished(request);
	}

	@Override
	public void onRequestResult(ApiRequest request,int pResult) {
		
		callback.onIndex(pResult);
		super.onRequestResult(request, pResult);
	}

	
}
