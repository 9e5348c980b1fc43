/*
 * Logs a user into a server and installs the resulting account as the app-wide game state. The
 * constructor posts to sessions.json with the username, and the password when one is given, each
 * AES-encrypted, Base64-encoded and URL-encoded, and it also passes the plain credentials to
 * sendPost. On success, the reply's salt is saved as a preference and an Account is built from the
 * JSON. BuildingEffects then receives the account, its main planet as the active scene, and its
 * server. The account is saved and stored as the last one before onComplete fires.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntSink;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class SessionLogin extends RequestResultHandler {

	private VoidIntSink	loginCallback	= null;

	private Server		server				= null;

	/**
	 * Kept because the reply does not include the password; it is copied into the Account after
	 * login.
	 */
	private String		password;
	private String		baseUrl;

	public SessionLogin( Server svr, String userName, String userPass, VoidIntSink sh, RequestResultListener parent,
			boolean handled ) {
		super(parent);

		loginCallback = sh;
		server = svr;
		password = userPass;

		baseUrl = svr.getRootUrl();

		String url = String.format("%ssessions.json", baseUrl);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		String encodedBuffer = Base64.encodeToString(GameHelper.encryptAes(userName.getBytes(),
				"AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes(), new byte[16]), Base64.DEFAULT);

		params.put("username", GameHelper.urlEncode(encodedBuffer));

		// A null or empty password leaves the field out entirely instead of sending an encrypted
		// empty string.
		if (userPass != null && userPass.length() > 0) {
			encodedBuffer = Base64.encodeToString(GameHelper.encryptAes(userPass.getBytes(),
					"AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes(), new byte[16]), Base64.DEFAULT);
			params.put("password", GameHelper.urlEncode(encodedBuffer));
		}

		String argStr = ApiRequest.buildQueryString(params);

		ApiRequest request = new ApiRequest(this, null);
		// Unlike the gift and purchase handlers, this one lets the caller set the handled flag.
		request.setHandled(handled);
		request.sendPost(url, argStr, userName, userPass, GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");
			if (response.length() > 0) {
				JSONObject jContent = new JSONObject(response);

				// A reply without a string "salt" throws here, before any global state changes,
				// and is reported as -1.
				String sSalt = jContent.getString("salt");
				GameHelper.putStringPref("k_user_salt", sSalt);

				Account account = new Account(jContent);
				account.setPassword(this.password);
				account.setServer(this.server);

				// Later requests read the game context set here through getGameContext, including
				// NonceFetcher, PurchaseVerifier, PlanetListLoader and GiftClaimer.
				BuildingEffects.getInstance().setGameContext(account);
				BuildingEffects.getInstance().setActiveScene(account.getEmpire().getMainPlanet());

				BuildingEffects.getInstance().setServer(account.getServer());
				// Adds the main planet to the empire's selected ids, so it is selected right after
				// login.
				account.getEmpire().getSelectedIds().add(account.getEmpire().getMainPlanet());

				GameDataStore.getInstance().saveAccount(account);

				GameHelper.saveLastAccount(account);
				this.loginCallback.onComplete();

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
		// The base handler is told of the error before onIndex runs.
		super.onRequestResult(request, errCode);
		this.loginCallback.onIndex(errCode);
	}
}
