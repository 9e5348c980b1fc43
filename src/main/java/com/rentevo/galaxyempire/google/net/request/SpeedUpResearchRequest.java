/*
 * Asks the server to speed up a running research event for a planet, then refreshes that planet
 * and the empire state from the reply. The constructor posts planet_id to the event's speedup URL
 * with the game context's credentials. On a non-empty reply, onRequestFinished parses
 * "planet_resources" into the planet and "empire" into the shared game state, then calls onStart3
 * and the base handler. An empty body or any exception becomes onRequestResult(-1), which calls
 * onProgress3 before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.rentevo.galaxyempire.google.callback.VoidIntConsumer;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class SpeedUpResearchRequest extends  RequestResultHandler {
    /**
     * The planet supplies the id that is sent and also receives the parsed resources.
     */
    private Planet planet;    
    private String baseUrl = null;
    private VoidIntConsumer callback;

    public SpeedUpResearchRequest (Server session, Long researchID, Planet planet, VoidIntConsumer callback, RequestResultListener listener) {
        super(listener);
        this.planet = planet; 
        this.callback = callback;
        String urlString;        

        this.baseUrl = session.getRootUrl();
        
        String username = new String();
        String password = new String();
        if (BuildingEffects.getInstance().getGameContext() != null) {
            username = BuildingEffects.getInstance().getGameContext().getUsername();
            password = BuildingEffects.getInstance().getGameContext().getPassword();
        }                                                

        // The event id sits in the path: id 7 gives root +
        // "research_upgrading_events/7/speedup.json".
        urlString = String.format("%sresearch_upgrading_events/%d/speedup.json", baseUrl, researchID); 
     
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("planet_id", planet.getPlanetId());   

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

                // A missing key gives null here, and that null is passed to parse unchanged.
                JSONObject planetResourceDic = responseDic.optJSONObject("planet_resources");
                JSONObject empire = responseDic.optJSONObject("empire");
                planet.parse(planetResourceDic);

                BuildingEffects.getInstance().getGameState().parse(empire);

                // Runs only after both the planet and the game state are updated.
                this.callback.onStart3();
            
                super.onRequestFinished(request);
            } else {
                this.onRequestResult(request, -1);
            }                                   
        } catch (Exception e) {
            // Errors from parse or from the callback land here as well and are reported as -1.
            e.printStackTrace();
            this.onRequestResult(request, -1);
        }
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        // The callback is not null-checked, so a null consumer throws on either path.
        this.callback.onProgress3(result);        
        super.onRequestResult(request, result);
    }
}
