/*
 * Changes the role of one alliance membership on the server and passes back the refreshed member
 * list. The constructor turns the AllianceRole into its numeric code and adds "_method"=put with
 * the encrypted username. It then POSTs with the game-context credentials and device id, using
 * this object as the handler. On a non-empty reply, onRequestFinished extracts "alliance_members"
 * and calls onArray. An empty body or any exception turns into onRequestResult(-1). That method
 * reports the code through onIndex before the base class.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener2;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllianceMemberUpdateTask extends RequestResultHandler {
  private String serverUrl;
  private IntJsonArrayListener2 listener;

  public AllianceMemberUpdateTask(Server serverInfo, long allianceMembershipId, AllianceRole role, IntJsonArrayListener2 listener, RequestResultListener handler) {
    super(handler);
    this.listener = listener;
    serverUrl = serverInfo.getRootUrl();

    // Empty strings are used when there is no game context, and the request still goes out.
    String userName = "";
    String password = "";
    if (BuildingEffects.getInstance()
      .getGameContext() != null) {
      userName = BuildingEffects.getInstance()
        .getGameContext()
        .getUsername();
      password = BuildingEffects.getInstance()
        .getGameContext()
        .getPassword();
    }

    String requestUrl = String.format("%salliance_memberships/%d.json",
      serverUrl, allianceMembershipId);
    // Insertion order is kept, so the query reads level, _method, username.
    Map<String, String> requestParams = new LinkedHashMap<String, String>();
    // The role travels as its decimal code; e.g. a role whose getCode() is 2 gives level=2.
    requestParams.put("level", String.valueOf(role.getCode()));
    // Sent as a POST; "_method" names the verb the server should apply.
    requestParams.put("_method", "put");

    // The username is sent encrypted, Base64 encoded and URL encoded
    String encrypted = Base64.encodeToString(GameHelper.encryptAes(userName.getBytes(),
      "ENCRYPTION_KEY_PLACEHOLDER______".getBytes(), new byte[16]), Base64.DEFAULT);
    // URL encoding covers the '+', '/', '=' and line breaks Base64.DEFAULT can produce.
    requestParams.put("username", GameHelper.urlEncode(encrypted));

    String queryString = ApiRequest.buildQueryString(requestParams);
    ApiRequest request = new ApiRequest(this, null);
    request.sendPost(requestUrl, queryString, userName, password,
      GameHelper.getAndroidId());
  }

  @Override
  public void onRequestFinished(ApiRequest request) {

    try {
      String result = new String(request.responseBody, "UTF-8");
      if (result.length() > 0) {
        JSONObject ret = new JSONObject(result);
        // A reply without the "alliance_members" array throws, and the catch reports -1.
        JSONArray members = ret.getJSONArray("alliance_members");
        listener.onArray(members);
        super.onRequestFinished(request);
      } else {
        onRequestResult(request, -1);
      }
    } catch (Exception e2) {
      e2.printStackTrace();
      onRequestResult(request, -1);
    }
  }

  @Override
  public void onRequestResult(ApiRequest request, int statusCode) {
    // Called for server errors and for the local -1 cases from onRequestFinished.
    listener.onIndex(statusCode);
    super.onRequestResult(request, statusCode);
  }
}
