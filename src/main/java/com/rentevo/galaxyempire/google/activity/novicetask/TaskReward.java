/*
 * Holds one reward entry read from a JSON object, with a type, a subtype, a display name and a
 * count.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskReward {
	private int rewardType;
	private int rewardSubtype;
	private String rewardName;
	private long rewardCount;
	
	public TaskReward() {
		
	}
	
	/**
	 * Keys are read in order. If one is missing or has the wrong type, the exception is swallowed.
	 * Fields read before it keep their values, and the rest stay at 0 or null. For example, with
	 * no "reward_name", the type and subtype are set, the name is null and the count is 0.
	 */
	public TaskReward(JSONObject jObject) {
		try {
			this.rewardType = jObject.getInt("reward_type");
			this.rewardSubtype = jObject.getInt("reward_subtype");
			this.rewardName = jObject.getString("reward_name");
			this.rewardCount = jObject.getLong("reward_count");
		} catch (JSONException e) {
			
		}
	}

	public int getRewardType() {
		return rewardType;
	}

	public int getRewardSubtype() {
		return rewardSubtype;
	}

	public String getRewardName() {
		return rewardName;
	}

	public long getRewardCount() {
		return rewardCount;
	}
}
