/*
 * Models one row of the alliance ranking parsed from JSON. The constructor passes the object to
 * BaseResponse and then runs parse. parse maps "id" to the alliance id and "president_name" to the
 * president getter. If the object is null, parse sets nothing, so the fields stay at 0 and null.
 */
package com.rentevo.galaxyempire.google.ranking;

import com.rentevo.galaxyempire.google.model.BaseResponse;

import org.json.JSONObject;

public class AllianceRank extends BaseResponse{
    
    private long allianceId;
    private String allianceName;
    private long score;
    private long rank;
    private String alliancePresidentName;
    
    public AllianceRank(JSONObject object){
        super(object);
        parse(object); 
    }

    @Override
    public void parse(JSONObject object) {
        if(object != null){
            
            // optLong gives 0 for a missing or non-numeric key. optString gives an empty string
            // for a missing key.
            allianceId = object.optLong("id");
            allianceName = object.optString("alliance_name");
            alliancePresidentName = object.optString("president_name");
            score = object.optLong("score");
            rank = object.optLong("rank");            
        }
    }
    
    public long getAllianceId() {
        return allianceId;
    }
    public String getAllianceName() {
        return allianceName;
    }
    public long getScore() {
        return score;
    }
    public long getRank() {
        return rank;
    }
    public String getPresidentName() {
        return alliancePresidentName;
    }
    
}
