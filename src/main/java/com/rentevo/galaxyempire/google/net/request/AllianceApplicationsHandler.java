/*
 * Sends one POST about an alliance's applications as soon as the handler is built, and routes the
 * reply back through the two overrides. The constructor builds the URL from the server root and
 * the alliance id. It adds fixed "_method" and "do" fields and a username that is AES-encrypted,
 * Base64-encoded and then URL-encoded, and it passes the plain credentials and the Android id to
 * sendPost. A non-empty JSON reply must hold an "applications" array, which goes to onArray2. An
 * empty body or any exception becomes error code -1 through onRequestResult.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class AllianceApplicationsHandler extends RequestResultHandler {

	private JsonArrayIntListener	applicationsCallback	= null;

	private String						baseUrl;

	public AllianceApplicationsHandler( Server server, long allianceId, String action, JsonArrayIntListener callback,
			RequestResultListener listener ) {
		super(listener);
		applicationsCallback = callback;

		baseUrl = server.getRootUrl();

		String username = "";
		String password = "";
		// With no game context, both credentials stay empty strings and the request is still sent.
		if (BuildingEffects.getInstance().getGameContext() != null) {
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}

		// No slash is inserted, so the root URL must end with one. For example, alliance id 12
		// gives "<root>alliance_applications/12.json".
		String url = String.format("%salliance_applications/%d.json", baseUrl, allianceId);

		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("_method", "delete");
		params.put("do", "approve");

		String encodedBuffer = Base64.encodeToString(GameHelper.encryptAes(username.getBytes(),
				"AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes(), new byte[16]), Base64.DEFAULT);

		params.put("username", GameHelper.urlEncode(encodedBuffer));

		String argStr = ApiRequest.buildQueryString(params);

		ApiRequest request = new ApiRequest(this, null);
		request.sendPost(url, argStr, username, password, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {

		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() > 0) {
				JSONObject jContent = new JSONObject(response);
				JSONArray jApplications = jContent.getJSONArray("applications");

				this.applicationsCallback.onArray2(jApplications);

				super.onRequestFinished(request);
			} else {
				this.onRequestResult(request, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult( ApiRequest request, int errCode ) {
		// Because of the null check, a caller can pass no callback and the base handler is still
		// told of the error.
		if (this.applicationsCallback != null) this.applicationsCallback.onIndex4(errCode);
		super.onRequestResult(request, errCode);
	}
}
