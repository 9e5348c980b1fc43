/*
 * Holds one request to join an alliance: its id and the applicant's user id, name and score, read
 * from JSON by parse.
 */
package com.rentevo.galaxyempire.google.model.alliance;

import com.rentevo.galaxyempire.google.model.BaseResponse;

import org.json.JSONObject;

public class AllianceApplication extends BaseResponse {

	private long applicationId;
	private long userId;
	private String username;
	private long userScore;

	public AllianceApplication(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		// A null object leaves every field at its default, 0 or null. Missing keys give 0 or "".
		if (json != null) {
			applicationId = json.optLong("application_id");
			userId = json.optLong("user_id");
			username = json.optString("username");
			userScore = json.optLong("user_score");
		}
	}

	public long getApplicationId() {
		return applicationId;
	}

	public String getUsername() {
		return username;
	}

	public long getUserScore() {
		return userScore;
	}
}
