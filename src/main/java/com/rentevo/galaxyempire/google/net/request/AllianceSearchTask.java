/*
 * Runs a paged keyword search over alliances and passes the matching array to a
 * JsonArrayIntListener2. The constructor GETs alliances.json with page, count, "do"=search and
 * keyword. A non-empty reply's "alliances" array goes to onArray. Empty replies and exceptions
 * become onRequestResult(-1). The listener may be null; then results and status are dropped, but
 * the base class is still notified.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllianceSearchTask extends RequestResultHandler {
  private JsonArrayIntListener2 listener;

  public AllianceSearchTask(Server serverInfo, String keyword, int page, int count, JsonArrayIntListener2 listener, RequestResultListener handler) {
    super(handler);
    this.listener = listener;
    String requestUrl = String.format("%salliances.json", serverInfo.getRootUrl());

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("page", page);
    params.put("count", count);
    // This parameter is what separates a search from the plain page listing AlliancesListTask
    // requests from the same alliances.json path.
    params.put("do", "search");
    // The keyword is stored unencoded; any escaping is left to sendGetWithParams.
    params.put("keyword", keyword);

    ApiRequest request = new ApiRequest(this, null);
    request.sendGetWithParams(requestUrl, params, null);
  }

  @Override
  public void onRequestFinished(ApiRequest request) {

    try {
      String result = new String(request.responseBody, "UTF-8");
      if (result.length() > 0) {
        JSONObject json = new JSONObject(result);
        JSONArray alliances = json.getJSONArray("alliances");

        // With no listener the reply is still parsed, so a malformed body is still reported as -1
        // to the base class.
        if (listener != null) {
          listener.onArray(alliances);
        }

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
    // Same null guard as above, so a task without a listener only informs the base class.
    if (listener != null) {
      listener.onIndex(statusCode);
    }
    super.onRequestResult(request, statusCode);
  }
}
