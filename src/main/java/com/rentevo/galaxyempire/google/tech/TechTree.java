/*
 * Builds the prerequisite lists for a research from JSON. parse turns "buildings_tree" and
 * "researches_tree" into TechUnit lists and tags each unit with the matching ConstructionKind,
 * because TechUnit's own parse does not set a category. Both lists start empty, so an absent array
 * leaves an empty list and logs an error under the tag "Server Error" instead of leaving the field
 * null.
 */
package com.rentevo.galaxyempire.google.tech;

import android.util.Log;

import com.rentevo.galaxyempire.google.device.ConstructionKind;
import com.rentevo.galaxyempire.google.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechTree extends BaseResponse{
    /**
     * A raw list of TechUnit. It is initialized empty, so getBuildings never returns null.
     */
    private ArrayList buildings = new ArrayList();
    
    private ArrayList researches = new ArrayList();
    
    public TechTree(JSONObject object){
        
        super(object);
        parse(object);
    }

    @Override
    public void parse(JSONObject object) {
        if(object != null){
            
            JSONArray buildingUnitsJSON = object.optJSONArray("buildings_tree");
            if(buildingUnitsJSON != null){
                ArrayList buildingList = new ArrayList();
                // Each unit is built from the entry at that index. A non-object entry reaches
                // TechUnit as null, and TechUnit's parse skips it, leaving its defaults.
                for(int index = 0; index < buildingUnitsJSON.length(); index ++){
                    TechUnit unit = new TechUnit(buildingUnitsJSON.optJSONObject(index));
                    unit.setCategory(ConstructionKind.TTC_BUILDING);
                    buildingList.add(unit);
                }
                
                // The list is built locally and assigned in one step. The field changes only when
                // the array was present.
                this.buildings = buildingList;
            }
            else{
                Log.e("Server Error", "return null buildingUnitsJSON");
            }
            
            JSONArray researcheUnitsJSON = object.optJSONArray("researches_tree");
            if(researcheUnitsJSON != null){
                
                ArrayList researchList = new ArrayList();
                for(int index = 0; index < researcheUnitsJSON.length(); index ++){
                    TechUnit unit = new TechUnit(researcheUnitsJSON.optJSONObject(index));
                    unit.setCategory(ConstructionKind.TTC_RESEARCH);
                    researchList.add(unit);
                }
                
                // The research list follows the same rule as the buildings: it is replaced only
                // when "researches_tree" is present.
                researches = researchList;
            }else{
                Log.e("Server Error", "return null researcheUnitsJSON");
            }
        }
    }
    
    /**
     * Both getters return the live lists, not copies.
     */
    public ArrayList getBuildings() {
        return buildings;
    }

    public ArrayList getResearches() {
        return researches;
    }
    
}
