/*
 * Loads one page of the player's messages from one folder with a GET and hands the raw mails array
 * to the caller. The query carries the encrypted, Base64- and URL-encoded user name, plus page,
 * count, a fixed device type, and a message type derived from the folder. The folder is kept in a
 * field so onRequestFinished can pass it back with the array. Failures go through onRequestResult
 * with -1 and reach callback.onIndex13.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import com.rentevo.galaxyempire.google.device.MailFolder;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.ArrayIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchMailsRequest extends RequestResultHandler {

	private MailFolder mailType;
	private ArrayIntListener callback;
	private String baseUrl;	
	
	public FetchMailsRequest(Server account, String userName, 
			MailFolder mailType, long page, long count, 
			ArrayIntListener callback, RequestResultListener listener)
	{
		super(listener);
		this.mailType = mailType;
		this.callback = callback;
		baseUrl = account.getRootUrl();		
		
		String urlstr = String.format("%smessages.json", baseUrl);
		
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The user name comes from the caller, not from the shared game context.
		byte[] data = userName.getBytes();		
		byte[] encrytedData = GameHelper.encryptAes(data, "REPLACE_WITH_AES_KEY____________".getBytes(), new byte[16]);
		
		String referenceStr = Base64.encodeToString(encrytedData, Base64.DEFAULT);
		params.put("username", GameHelper.urlEncode(referenceStr));
		params.put("page", page);
		params.put("count", count);
		params.put("device_type", 1);
		
		// Only MAIL_USER maps to personal; every other folder value is requested as system.
		if(mailType == MailFolder.MAIL_USER)
			params.put("message_type", "personal");
		else
			params.put("message_type", "system");
		
		ApiRequest request = new ApiRequest(this, null);
		// Unlike the POST requests, this call passes no password or device id, so the user is
		// identified only by the encrypted username parameter.
		request.sendGetWithParams(urlstr, params, null);		
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		
		try
		{
			String response = new String(request.responseBody, "UTF-8");
			if(response.length() > 0)
			{
				JSONArray userMails;			
				JSONObject json = new JSONObject(response);
				
				// optJSONArray returns null instead of throwing when mails is missing, so the
				// callback can receive null for an otherwise valid reply.
				userMails = json.optJSONArray("mails");			
				callback.onArray(userMails, mailType);
				
				super.onRequestFinished(request);
			}
			else
			{
				onRequestResult(request, -1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int errorMsgId) {
		callback.onIndex13(errorMsgId);
		super.onRequestResult(request, errorMsgId);
	}
}
