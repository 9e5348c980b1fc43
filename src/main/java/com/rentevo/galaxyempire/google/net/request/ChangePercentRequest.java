/*
 * Sets the production percentage for one named resource on a planet and refreshes that planet from
 * the reply. The constructor posts name and percent to the planet's change_percent endpoint with
 * the game context's credentials. On a non-empty JSON reply, the planet updates itself from the
 * whole object and the base handler is told. A "K_NOTIFICATION_PRODUCE_PERCENT" notification is
 * then posted. Empty or failing replies go through onRequestResult with -1, which posts the same
 * notification, so observers hear back on success and failure alike.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

public class ChangePercentRequest extends RequestResultHandler {
    private String baseUrl = null;
    /**
     * The planet whose id builds the URL and which is updated from the reply.
     */
    private Planet planet;

    public ChangePercentRequest(Server session, Planet planet, String resource_name, int percent,RequestResultListener listener) {
        super(listener);
        this.planet = planet;
        String urlString;
        this.baseUrl = session.getRootUrl();

        String username = "";
        String password = "";
        if (BuildingEffects.getInstance().getGameContext() != null) {
            username = BuildingEffects.getInstance().getGameContext().getUsername();
            password = BuildingEffects.getInstance().getGameContext().getPassword();
        }

        // The planet's id fills the path, so planet must not be null when this runs.
        urlString = String.format("%splanets/%d/change_percent.json", baseUrl, planet.getPlanetId());
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("name", resource_name);
        params.put("percent", percent);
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
				// The whole response object is handed over, not a nested key as in the research
				// requests.
				planet.updateResourcesFromJson(responseDic);                
                super.onRequestFinished(request);
                // Posted after the base handler, so the listener is told before notification
                // observers are.
                NotificationCenter.getInstance().postNotification("K_NOTIFICATION_PRODUCE_PERCENT",null);
            } else {
                this.onRequestResult(request, -1);
            }                                   

        } catch (Exception e) {
            e.printStackTrace();
            this.onRequestResult(request, -1);
        }
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        super.onRequestResult(request, result);
        // Posted on this path too, so anything waiting for the notification is released even when
        // the change failed.
        NotificationCenter.getInstance().postNotification("K_NOTIFICATION_PRODUCE_PERCENT",null);
    }
}
