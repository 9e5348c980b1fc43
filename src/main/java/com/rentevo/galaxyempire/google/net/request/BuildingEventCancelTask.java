/*
 * Cancels one building event on the server and refreshes the given Planet from the reply. The
 * constructor POSTs to the event's URL with "_method"=delete, the game-context credentials and the
 * device id. No username parameter goes in the body. A non-empty reply is parsed into the stored
 * Planet before onStart2 fires. An empty reply or any exception goes to onRequestResult with -1,
 * which reports through onProgress2.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerP;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuildingEventCancelTask extends RequestResultHandler {
  /**
   * The caller's Planet, updated in place when the cancel succeeds.
   */
  private Planet planet;
  private VoidIntListenerP listener;

  public BuildingEventCancelTask(Server serverInfo, long buildingEventId, Planet planet, VoidIntListenerP listener, RequestResultListener handler) {
    super(handler);
    this.planet = planet;
    this.listener = listener;

    // Empty credentials are used when there is no game context.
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

    String requestUrl = String.format("%sbuilding_events/%d.json", serverInfo.getRootUrl(), buildingEventId);
    Map<String, String> requestParams = new LinkedHashMap<String, String>();
    // Only the verb override is in the body; identity is carried by the credentials given to
    // sendPost.
    requestParams.put("_method", "delete");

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
        JSONObject resultJson = new JSONObject(result);

        // The whole reply is handed to the Planet. If parse throws, onStart2 is skipped and the
        // listener gets -1.
        planet.parse(resultJson);
        
        listener.onStart2();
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
    // Receives server failure codes and the local -1 cases.
    listener.onProgress2(statusCode);
    super.onRequestResult(request, statusCode);
  }
}
