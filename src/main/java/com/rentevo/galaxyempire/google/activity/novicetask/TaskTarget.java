/*
 * Holds one task target read from JSON: a title and whether it is finished.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskTarget {

	private String targetTitle;
	private boolean finished = false;
	
	public TaskTarget() {
	
	}
		
	/**
	 * On a JSONException the error is swallowed. A missing "target_title" leaves the title null
	 * and skips the "finished" read, so finished stays false.
	 */
	public TaskTarget(JSONObject jObject) {
		try {
			this.targetTitle = jObject.getString("target_title");
			this.finished = jObject.getBoolean("finished");
		} catch (JSONException e) {
		}
	}
			
	public String getTargetTitle() {
		return targetTitle;
	}

	public boolean isFinished() {
		return finished;
	}
	
}
