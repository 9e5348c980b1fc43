/*
 * Holds a galaxy id and position, either parsed from JSON or set through setters after the
 * no-argument constructor, plus a HashMap returned by getSystems that parse leaves empty.
 */
package com.rentevo.galaxyempire.google.model;

import java.util.HashMap;

import org.json.JSONObject;

public class GalaxyPosition extends BaseResponse {
	private long galaxyId;
	
	/**银河座标*/
	private int galaxyPosition;
	/**
	 * Created with the object and returned directly, so entries added through getSystems stay in
	 * this map.
	 */
	private HashMap systems = new HashMap();
	
	public GalaxyPosition() {
		
	}

	public GalaxyPosition(JSONObject json) {
		super(json);
		parse(json);
	}
	
	@Override
	public void parse(JSONObject json) {
		if(json != null) {
			galaxyId = json.optLong("galaxy_id");
			galaxyPosition = json.optInt("galaxy_position");
		}
	}

	public long getGalaxyId() {
		return galaxyId;
	}

	public void setGalaxyId(long galaxyId) {
		this.galaxyId = galaxyId;
	}

	public void setGalaxyPosition(int galaxyPosition) {
		this.galaxyPosition = galaxyPosition;
	}

	public HashMap getSystems() {
		return systems;
	}
	
	
}
