/*
 * Builds a queued research event from server JSON, adding the research id and type on top of the
 * fields that QueuedEvent parses.
 */
package com.rentevo.galaxyempire.google.event;

import com.rentevo.galaxyempire.google.device.ResearchType;

import org.json.JSONObject;

public class ResearchEvent extends QueuedEvent {
	
	private long researchId;
	private ResearchType researchType;
	
	public ResearchEvent(JSONObject obj) {
		parse(obj);
	}
	
	@Override
	public void parse(JSONObject obj) {
		if(obj != null){
			super.parse(obj);
			// Missing keys become 0 through optLong and optInt before the ResearchType lookup.
			researchId = obj.optLong("research_id");
			researchType = ResearchType.fromCode(obj.optInt("research_type"));
		}
	}
	
	public ResearchType getResearchType() {
		return researchType;
	}

}
