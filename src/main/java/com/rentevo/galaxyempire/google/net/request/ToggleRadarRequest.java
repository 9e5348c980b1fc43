/*
 * Turns a planet's radar on or off and refreshes the planet from the server's reply. The
 * constructor posts toggle_on as 1 or 0 to the planet's toggle_radar endpoint with the game
 * context's credentials. On a non-empty JSON reply, the planet updates itself from the whole
 * object and is handed to IntDispatch.onItem before the base handler. An empty body or any
 * exception goes to onRequestResult with -1, which calls onIndex before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.callback.IntDispatch;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class ToggleRadarRequest extends RequestResultHandler {
    private Planet planet;
    private String baseUrl = null;
    private IntDispatch callback;

    public ToggleRadarRequest(Server session, Planet planet, boolean toggleOn,IntDispatch callback,RequestResultListener listener) {
        super(listener);
        this.planet = planet;
        this.callback = callback;
        String urlString;
        this.baseUrl = session.getRootUrl();

        String username = "";
        String password = "";
        if (BuildingEffects.getInstance().getGameContext() != null) {
            username = BuildingEffects.getInstance().getGameContext().getUsername();
            password = BuildingEffects.getInstance().getGameContext().getPassword();
        }


        urlString = String.format("%splanets/%d/toggle_radar.json", baseUrl, planet.getPlanetId());
        
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The boolean is sent as a number: true gives toggle_on=1 and false gives toggle_on=0.
        params.put("toggle_on", toggleOn ? 1 : 0);
        String dataQueryString = ApiRequest.buildQueryString(params);

        ApiRequest apiRequest = new ApiRequest(this, null);
        apiRequest.sendPost(urlString, dataQueryString, username, password, GameHelper.getAndroidId());
        return;
    }

    @Override
    public void onRequestFinished(ApiRequest request) {

        try {
            String responseString = new String(request.responseBody, "UTF-8");
            if (responseString.length() > 0) {
                JSONObject responseDic = new JSONObject(responseString);

                // The whole reply object is used, as in the production-percent request.
                planet.updateResourcesFromJson(responseDic);
                // The callback receives the same planet instance that was passed in, now updated.
                callback.onItem(planet);
                super.onRequestFinished(request);
            } else {
                this.onRequestResult(request, -1);
            }                                   

        } catch (Exception e) {
            e.printStackTrace();
            // Errors from parsing, the update or the callback all end here as -1.
            this.onRequestResult(request, -1);
        }
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        callback.onIndex(result);
        super.onRequestResult(request, result);
    }
}
