/*
 * Fetches one ranking list by GET and hands the JSON array to an ArrayIntListener2, together with
 * the category that was asked for. The constructor maps the RankingCategory to a "do" value and
 * sends it with user_id as query parameters to the ranks endpoint. Unlike the other requests here,
 * no credentials or device id are passed. onRequestFinished stores the player's own rank in the
 * shared game state when the reply has "my_rank", then delivers the "rank" array. Failures reach
 * the callback as -1 through onRequestResult, and the callback is null-checked on both paths.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.callback.ArrayIntListener2;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.RankingCategory;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;

public class RankingRequest extends RequestResultHandler {
    /**
     * Kept so onArray can tell the receiver which category the array belongs to.
     */
    private RankingCategory rankType;
    private ArrayIntListener2 callback;
    private String baseUrl = null;    

    public RankingRequest(Server session, RankingCategory rankType, long userId, ArrayIntListener2 callback,RequestResultListener listener) {
        super(listener);
        this.rankType = rankType;
        this.callback = callback;
       
        String urlString;        

        this.baseUrl = session.getRootUrl();
        
        String doValue;
        // Any category other than these five, including null, falls back to "top_users".
        if (rankType == RankingCategory.RC_SCORE_PLAYER) {
        	doValue = String.format("top_users");
        } else if (rankType == RankingCategory.RC_SCORE_ALLIANCE) {
            doValue = String.format("top_alliances");
        } else if (rankType == RankingCategory.RC_SCORE_MYRANK) {
            doValue = String.format("my_rank");
        } else if (rankType == RankingCategory.RC_RECORD_PLAYER) {
            doValue = String.format("top_fight_users");
        } else if (rankType == RankingCategory.RC_RECORD_MYRANK) {
            doValue = String.format("my_fight_rank");
        }  else {
            doValue = String.format("top_users");
        }              
        
        urlString = String.format("%sranks", baseUrl);
        // A HashMap gives no fixed order to the two parameters.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("do", doValue);
        params.put("user_id", userId);

        ApiRequest apiRequest = new ApiRequest(this, null);
        apiRequest.sendGetWithParams(urlString, params, null);

        return;
    }  

    @Override
    public void onRequestFinished(ApiRequest request) {
        try {
            String responseString = new String(request.responseBody, "UTF-8");
            if (responseString.length() > 0) {
                JSONObject responseJson = new JSONObject(responseString);                

                // -1 marks an absent value. A reply of {"my_rank": 7, "rank": [...]} stores 7 and
                // then delivers the array.
                if (responseJson.optLong("my_rank",-1) != -1) {
                    long rank = responseJson.optLong("my_rank");
                    BuildingEffects.getInstance().getGameState().setRank(rank);
                }
                
                // getJSONArray throws when "rank" is missing or is not an array. Such replies then
                // end as a -1 result, even if my_rank was already stored.
                JSONArray result = responseJson.getJSONArray("rank");
                if (callback != null) {
                    callback.onArray(result,this.rankType);
                }

                // The base handler is called only after the callback has the data.
                super.onRequestFinished(request);
            } else {
                this.onRequestResult(request, -1);
            }                                   
        } catch (Exception e) {
            e.printStackTrace();
            this.onRequestResult(request, -1);
        }

        return;
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        if (callback != null) {
            callback.onIndex(result);
        }
        
        super.onRequestResult(request, result);
    }
}
