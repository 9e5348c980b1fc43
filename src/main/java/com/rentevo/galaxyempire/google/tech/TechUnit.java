/*
 * One node of a tech tree: a unit type, a level and a name read from JSON by parse, where missing
 * keys give 0 or an empty string. The category is not in the JSON. TechTree sets it through
 * setCategory right after construction, so it is null for a unit created anywhere else until it is
 * set.
 */
package com.rentevo.galaxyempire.google.tech;

import com.rentevo.galaxyempire.google.device.ConstructionKind;
import com.rentevo.galaxyempire.google.model.BaseResponse;

import org.json.JSONObject;

public class TechUnit extends BaseResponse{
    /**
     * This field is set only through setCategory. parse never touches it.
     */
    private ConstructionKind category;
        
        private int unitType;
        
        private long unitLevel;
        
        private String unitName;
        
        public TechUnit(JSONObject object){
            
            super(object);
            parse(object);
        }

        @Override
        public void parse(JSONObject object) {
            if(object != null){
                
                unitType = object.optInt("unit_type");
                // The level is read as a long, while the type is read as an int code.
                unitLevel = object.optLong("unit_level");
                unitName = object.optString("unit_name");
            }
        }

        public ConstructionKind getCategory() {
            return category;
        }

        public int getUnitType() {
            return unitType;
        }

        public long getUnitLevel() {
            return unitLevel;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setCategory(ConstructionKind category) {
            this.category = category;
        }
        
        
}
