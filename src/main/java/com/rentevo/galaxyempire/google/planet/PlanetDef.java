/*
 * Collects the layout data for one planet type: anchor definitions keyed by index, building
 * definitions keyed by a "type,grade" string, and a tile map name. findBuildingDef returns the
 * closest definition at or below a grade, and the static getPlanetImageIndex maps a planet id to a
 * drawable id.
 */
package com.rentevo.galaxyempire.google.planet;

import com.rentevo.galaxyempire.google.utils.GameHelper;

import android.util.Log;

import java.util.HashMap;

public class PlanetDef {
	private int planetType;							//행성 타입
	private HashMap planetAnchorDefs;				//HashMap <int, PlanetAnchorDef>     
	private HashMap planetBuildingDefs; 			//HashMap <"buildingType,buildingGrade", BuildingDef>
	
	public PlanetDef(){
		planetAnchorDefs = new HashMap();
		planetBuildingDefs = new HashMap();
		
	}
	
	
	@Override
	public String toString() {
        return String.format(" planetType: %d,\n planetAnchorDefs: %s,\n planetBuildingDefs: %s,\n planetTileMapName: %s\n",
    			planetType,planetAnchorDefs.toString(),planetBuildingDefs.toString(),planetTileMapName);
    }
	
	public int getPlanetType() {
		return planetType;
	}


	public void setPlanetType(int planetType) {
		this.planetType = planetType;
	}


	private String planetTileMapName;
	
	
	public void addPlanetAnchorDef(PlanetAnchorDef planetAnchorDef, int planetAnchorIndex){
		planetAnchorDefs.put(planetAnchorIndex, planetAnchorDef);
	}
	
	public void addBuildingDef(BuildingDef buildingDef, int buildingType, int buildingGrade){
		// Both parts use %d, so an int grade 2 gives "3,2", the same text findBuildingDef builds
		// from a long grade; adding the same pair again replaces the earlier def.
		planetBuildingDefs.put( String.format("%d,%d",buildingType,buildingGrade),buildingDef);
	}
	
	public BuildingDef findBuildingDef(int buildingType, long buildingGrade){
		//from higher level, find the next lower level building def
		BuildingDef buildingDef = null;
		// Counts the grade down to 0 and stops at the first hit. With defs only at "3,2", a
		// request for type 3 grade 5 tries 5, 4 and 3 and then returns grade 2. When nothing
		// matches, the loop ends at -1, which is the grade the log shows.
		for ( ; buildingGrade >= 0; buildingGrade--){
			buildingDef = (BuildingDef)planetBuildingDefs.get(String.format("%d,%d",buildingType,buildingGrade));
			if (buildingDef != null)
				break;
		}
		

		if (buildingDef == null)
			Log.e("Debug",String.format("buildingDef not found at buildingType:%d, buildingGrade: %d",buildingType, buildingGrade));
			
		return buildingDef;
	}

	public void setPlanetTileMapName(String planetTileMapName) {
		this.planetTileMapName = planetTileMapName;
	}
	
	public HashMap getPlanetAnchorDefs() {
		return planetAnchorDefs;
	}

	/**
	 * (planet_id % 9) + 1 로 행성 이미지 인덱스를 구한다. 0이면 1로 한다.
	 */
	public static int getPlanetImageIndex(long planet_id){
		// For example, id 20 gives 20 % 9 + 1 = 3, so the name "planet_3".
		return GameHelper.getDrawableId(String.format("planet_%d",planet_id==0?1:((int)(planet_id%9)+1)));
	}
}
