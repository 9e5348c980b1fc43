/*
 * Plain holder for one building definition: planet type, building type, grade, direction, anchor
 * type and subtype, creation sort order, name, description and the animation names for normal,
 * highlighted and selected icons. Values are filled in through setters, and only planet type,
 * building type, grade and normal icon name have getters here; the other fields are read back only
 * through toString. PlanetDef stores these objects keyed by building type and grade.
 */
package com.rentevo.galaxyempire.google.planet;

import java.util.HashMap;

public class BuildingDef {
	private int planetType;
	private int buildingType;
	private int buildingGrade;
	private int buildingDirection;
	private String normalIconAnimationName;
	private String highlightedIconAnimationName;
	private String selectedIconAnimationName;
	private String uikitIconName;
	private int anchorType;
	private String buildingName;
	private int anchorSubtype;
	private int createSort;
	private String buildingDesc;
	/**
	 * Created empty by the constructor, so it is never null; it is a raw HashMap, so its keys and
	 * values are untyped.
	 */
	private HashMap extraValues; //key Value 쌍으로 다른 값들도 담도록
	
	public BuildingDef() {
		extraValues = new HashMap();
	}
	
	@Override
	public String toString() {
        // Output spans two lines split by the \n after createSort: the integer fields come first,
        // then the string fields, and a string that was never set prints as "null".
        return String.format(	"planetType: %d, buildingType: %d, buildingGrade: %d, buildingDirection: %d, anchorType: %d, anchorSubtype: %d, createSort: %d \n"+
        						"normalIconAnimationName: %s, highlightedIconAnimationName: %s, selectedIconAnimationName: %s,\nuikitIconName: %s, buildingName: %s, buildingDesc: %s",
        		planetType,buildingType,buildingGrade,buildingDirection,anchorType,anchorSubtype,createSort,
        		normalIconAnimationName,highlightedIconAnimationName,selectedIconAnimationName,uikitIconName,buildingName,buildingDesc);
    }
	
	
	public int getPlanetType() {
		return planetType;
	}

	public void setPlanetType(int planetType) {
		this.planetType = planetType;
	}

	public int getBuildingType() {
		return buildingType;
	}

	public void setBuildingType(int buildingType) {
		this.buildingType = buildingType;
	}

	public int getBuildingGrade() {
		return buildingGrade;
	}

	public void setBuildingGrade(int buildingGrade) {
		this.buildingGrade = buildingGrade;
	}

	public void setBuildingDirection(int buildingDirection) {
		this.buildingDirection = buildingDirection;
	}

	public String getNormalIconAnimationName() {
		return normalIconAnimationName;
	}

	public void setNormalIconAnimationName(String normalIconAnimationName) {
		this.normalIconAnimationName = normalIconAnimationName;
	}

	public void setHighlightedIconAnimationName(String highlightedIconAnimationName) {
		this.highlightedIconAnimationName = highlightedIconAnimationName;
	}

	public void setSelectedIconAnimationName(String selectedIconAnimationName) {
		this.selectedIconAnimationName = selectedIconAnimationName;
	}

	public void setUikitIconName(String uikitIconName) {
		this.uikitIconName = uikitIconName;
	}
	
	public void setAnchorType(int anchorType) {
		this.anchorType = anchorType;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setAnchorSubtype(int anchorSubtype) {
		this.anchorSubtype = anchorSubtype;
	}

	public void setBuildingDesc(String buildingDesc) {
		this.buildingDesc = buildingDesc;
	}
	
	public void setCreateSort(int createSort) {
		this.createSort = createSort;
	}
	
}
