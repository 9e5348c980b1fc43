/*
 * Describes one research item from a server JSON object. parse reads the id, the level, the metal,
 * crystal and deuterium costs of the upgrade, the upgrade time, the type and name, and a nested
 * tech tree. The owner is not in the JSON. Callers attach it with setOwner after construction, and
 * until then it is null.
 */
package com.rentevo.galaxyempire.google.tech;

import com.rentevo.galaxyempire.google.device.ResearchType;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.BaseResponse;

import org.json.JSONObject;

public class ResearchInfo extends BaseResponse{
    private long researchId; 
    private long researchLevel;
    private long metalRequire;
    private long crystalRequire;
    private long deuteriumRequire;
    
    private double upTime;
    
    private ResearchType researchType;
    
    private String researchName;
    
    private PlayerInfo owner;
    private TechTree techTree;
    
    public ResearchInfo(JSONObject object){
        
        super(object);
        parse(object);
    }

    @Override
    public void parse(JSONObject object) {
        if(object != null){
            
            researchId = object.optLong("research_id");
            researchLevel = object.optLong("research_level");
            
            metalRequire = object.optLong("up_metal_require");
            crystalRequire = object.optLong("up_crystal_require");
            deuteriumRequire = object.optLong("up_deuterium_require");
            
            // optDouble returns NaN, not 0, when "up_time" is missing. A check such as upTime > 0
            // is then false.
            upTime = object.optDouble("up_time");
            
            // A missing "research_type" sends code 0 to ResearchType.fromCode.
            researchType = ResearchType.fromCode(object.optInt("research_type"));
            researchName = object.optString("research_name");
            
            // A missing "tech_tree" passes null to TechTree, whose parse skips a null object. Its
            // building and research lists then stay empty instead of null.
            techTree = new TechTree(object.optJSONObject("tech_tree"));
        }
    }

    public long getResearchId() {
        return researchId;
    }

    public long getResearchLevel() {
        return researchLevel;
    }

    public long getMetalRequire() {
        return metalRequire;
    }

    public long getCrystalRequire() {
        return crystalRequire;
    }

    public long getDeuteriumRequire() {
        return deuteriumRequire;
    }

    public double getUpTime() {
        return upTime;
    }

    public ResearchType getResearchType() {
        return researchType;
    }

    public String getResearchName() {
        return researchName;
    }

    public PlayerInfo getOwner() {
        return owner;
    }

    public TechTree getTechTree() {
        return techTree;
    }

    public void setOwner(PlayerInfo owner) {
        this.owner = owner;
    }
}
