/*
 * Holds one planet's id, three-part position, name, radar and protection flags and activity level
 * parsed from JSON, plus a UI selection flag that the JSON never sets. parse joins the position
 * parts into a coordinate string.
 */
package com.rentevo.galaxyempire.google.model;

import com.rentevo.galaxyempire.google.device.PerformanceLevel;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.json.JSONObject;

public class PlanetInfo extends BaseResponse {

	private long planetId;
	private int galaxyPosition;
	private int systemPosition;
	private int planetPosition;
	private String coordinates;
	private String planetName;
	private boolean isRadarAble;
	private boolean isRadarOn;
	private boolean isProtected;
	private PerformanceLevel activity;
	
	/**
	 * Local selection state: false on creation and left untouched by parse.
	 */
	private boolean selected = false;
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public PlanetInfo(JSONObject json) {
		super(json);
		parse(json);
	}
	
	@Override
	public void parse(JSONObject json) {
		// A null object leaves every field at its default, including a null coordinates string.
		if(json != null) {
			planetId = json.optLong("planet_id");
			galaxyPosition=json.optInt("galaxy_position");
			systemPosition=json.optInt("system_position");
			planetPosition=json.optInt("planet_position");
			// Joined as galaxy:system:planet, e.g. 1, 23 and 5 give "1:23:5"; missing parts read
			// as 0 and give "0:0:0".
			coordinates = String.format("%d:%d:%d", galaxyPosition,systemPosition,planetPosition);
			planetName=json.optString("planet_name");
			isRadarAble=GameHelper.optBoolean(json,"is_radar_able");
			isRadarOn=GameHelper.optBoolean(json,"is_radar_on");
			isProtected=GameHelper.optBoolean(json,"is_protected");
			// A missing planet_activity reads as 0 before the PerformanceLevel.fromCode mapping.
			activity=PerformanceLevel.fromCode(json.optInt("planet_activity"));
			
		}
	}

	public long getPlanetId() {
		return planetId;
	}

	public int getGalaxyPosition() {
		return galaxyPosition;
	}

	public int getSystemPosition() {
		return systemPosition;
	}

	public int getPlanetPosition() {
		return planetPosition;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public String getPlanetName() {
		return planetName;
	}

	public boolean isRadarAble() {
		return isRadarAble;
	}

	public boolean isRadarOn() {
		return isRadarOn;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public PerformanceLevel getActivity() {
		return activity;
	}
	
	
	
}
