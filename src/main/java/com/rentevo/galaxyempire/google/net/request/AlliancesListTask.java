/*
 * Requests one page of the alliance list and passes the "alliances" array to an
 * IntJsonArrayListener3. The constructor sends an unauthenticated GET to alliances.json with page
 * and count. onRequestFinished logs the raw body, then passes the array through onArray3. Empty
 * bodies and exceptions go to onRequestResult with -1, which uses onIndex8. Both callbacks are
 * skipped when no listener was given, but the base class is always notified.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Log;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener3;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlliancesListTask extends RequestResultHandler {
  private String serverUrl;
  private IntJsonArrayListener3 listener;

  public AlliancesListTask(Server serverInfo, int page, int count, IntJsonArrayListener3 listener, RequestResultListener handler) {
    super(handler);
    this.listener = listener;
    serverUrl = serverInfo.getRootUrl();

    String requestUrl = String.format("%salliances.json", serverUrl);

    Map<String, Object> params = new HashMap<String, Object>();
    // page and count are passed as given; this code does no range check.
    params.put("page", page);
    params.put("count", count);

    ApiRequest request = new ApiRequest(this, null);
    request.sendGetWithParams(requestUrl, params, null);
  }

  @Override
  public void onRequestFinished(ApiRequest request) {

    try {
      String result = new String(request.responseBody, "UTF-8");
      // The whole reply is logged at debug level before the empty check, so empty replies are
      // logged too.
      Log.d("Debug", "AlliancesListTask requestSucceeded return entity: " + result);
      if (result.length() > 0) {
        JSONObject json = new JSONObject(result);
        JSONArray alliances = json.getJSONArray("alliances");

        // Without a listener the parse still runs, so a bad body still ends in -1 for the base
        // class.
        if (listener != null) {
          listener.onArray3(alliances);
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
    if (listener != null) {
      // Reports server codes and the local -1 cases alike.
      listener.onIndex8(statusCode);
    }
    super.onRequestResult(request, statusCode);
  }
}
