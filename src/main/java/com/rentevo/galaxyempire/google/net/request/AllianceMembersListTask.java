/*
 * Fetches the member list of one alliance and passes it to an IntJsonArrayListener2. The
 * constructor sends an unauthenticated GET to alliance_memberships.json with the alliance id as a
 * parameter. The "alliance_members" array from the reply goes to onArray. An empty reply or a
 * parse failure goes to onRequestResult with -1, which forwards the status through onIndex before
 * the base class.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllianceMembersListTask extends RequestResultHandler {
  private String serverUrl;
  private IntJsonArrayListener2 listener;

  public AllianceMembersListTask(Server serverInfo, long allianceId, IntJsonArrayListener2 listener, RequestResultListener handler) {
    super(handler);
    this.listener = listener;
    serverUrl = serverInfo.getRootUrl();

    String requestUrl = String.format("%salliance_memberships.json", serverUrl);

    Map<String, Object> params = new HashMap<String, Object>();
    // The id goes in as a boxed Long; sendGetWithParams turns it into query text.
    params.put("alliance_id", allianceId);

    ApiRequest request = new ApiRequest(this, null);
    request.sendGetWithParams(requestUrl, params, null);
  }

  @Override
  public void onRequestFinished(ApiRequest request) {

    try {
      String result = new String(request.responseBody, "UTF-8");
      if (result.length() > 0) {
        JSONObject json = new JSONObject(result);
        JSONArray members = json.getJSONArray("alliance_members");
        // The listener is called before the base class marks the request finished.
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
    // Receives -1 for an empty body or an exception, otherwise the code passed in.
    listener.onIndex(statusCode);
    super.onRequestResult(request, statusCode);
  }
}
