/*
 * Registers a trial account on the server and, on success, installs the returned account as the
 * game's current context and saves it. The constructor builds an ordered body with encrypted
 * credentials, an optional invite code, platform identifiers and device details. It applies the
 * isHandled flag to the ApiRequest before POSTing to trials.json. The reply must contain a salt,
 * which goes into preferences, and account data from which an Account is built. That account gets
 * the server, becomes the context, supplies the active scene and is saved through GameDataStore
 * and GameHelper. Failures reach callback.onProgress; success reaches callback.onStart2.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;
import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntSignal;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class RegisterTrialRequest extends RequestResultHandler {

	private String baseUrl;
	private VoidIntSignal callback;
	/**
	 * The server is kept so onRequestFinished can attach it to the newly built account.
	 */
	private Server account;
	
	public RegisterTrialRequest(Server account, String username, String password, String inviteCode,
			String uin, String appKey, VoidIntSignal callback, RequestResultListener listener,
			boolean isHandled)
	{
		super(listener);
		this.callback = callback;
		this.account = account;
		baseUrl = account.getRootUrl();
		
		String urlString = String.format("%strials.json", baseUrl);
		
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The invite code is sent only when it is non-empty; otherwise the field is left out.
		if(inviteCode != null && inviteCode.length() > 0)
		{
			params.put("invite_code", inviteCode);
		}
		
		byte[] data = username.getBytes();		
		byte[] encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
		
		String referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
		params.put("username", GameHelper.urlEncode(referenceStr));
		
		// When the password is null or empty, no password field is sent at all, unlike in
		// DeleteSessionRequest.
		if(password != null && password.length() > 0)
		{
			data = password.getBytes();		
			encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
			
			referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
			params.put("password", GameHelper.urlEncode(referenceStr));
		}
		
		params.put("Uin", uin);
		params.put("SessionID", appKey);		
		params.put("device_name", GameHelper.getAndroidId());
		params.put("os_version", GameHelper.getSdkVersion());
		// The phone number and platform user name are URL-decoded, not encoded, before they go
		// into the map.
		params.put("phone", GameHelper.urlDecode(GameHelper.getPhoneNumber()));
		params.put("platform_username", GameHelper.urlDecode("test_user"));
		params.put("channel", GameConfig.platform.getStatKey());
		
		String body  = ApiRequest.buildQueryString(params);
		ApiRequest request = new ApiRequest(this, null);
		request.setHandled(isHandled);
		Log.d("Debug", "urlstr:" + urlString);
		Log.d("Debug", "body:" + body);
		Log.d("Debug", "username:" + username);
		Log.d("Debug", "udid:" + GameHelper.getAndroidId());
		request.sendPost(urlString, body, username, password, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		
		// isOK becomes false only in the empty-reply branch, right after the failure is reported,
		// so an exception thrown from that report is not reported a second time.
		boolean isOK = true;
		
		try
		{
			String response = new String(request.responseBody, "UTF-8");
			if(response.length() > 0)
			{
				JSONObject json = new JSONObject(response);
				// getString throws when salt is missing, which stops processing before any account
				// state changes.
				GameHelper.putStringPref("k_user_salt", json.getString("salt"));
				
				Account newAccount = new Account(json);
				String password = newAccount.getPassword();
				newAccount.setPassword(password);				
				newAccount.setServer(account);
				
				// The new account becomes the context first; the active scene, the server and the
				// selected set are all then taken from it.
				BuildingEffects.getInstance().setGameContext(newAccount);
				
				Planet mainPlanet = newAccount.getEmpire().getMainPlanet();
				BuildingEffects.getInstance().setActiveScene(mainPlanet);
				BuildingEffects.getInstance().setServer(newAccount.getServer());
				// The empire's selected set is sure to contain the main planet from the start.
				newAccount.getEmpire().getSelectedIds().add(mainPlanet);
				
				// Save data
				GameDataStore.getInstance().saveAccount(newAccount);
				// The account is saved both in the data store and as the last-used account.
				GameHelper.saveLastAccount(newAccount);
				
				callback.onStart2();
				
				super.onRequestFinished(request);
			}
			else
			{
				isOK = false;
				onRequestResult(request, -1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			if(isOK)
				onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int errorMsgId) {
		callback.onProgress(errorMsgId);
		super.onRequestResult(request, errorMsgId);
	}
}
