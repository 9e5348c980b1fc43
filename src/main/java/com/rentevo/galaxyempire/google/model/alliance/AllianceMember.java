/*
 * Holds one alliance member's membership id, name, join time, role and score, read from JSON by
 * parse.
 */
package com.rentevo.galaxyempire.google.model.alliance;

import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.model.BaseResponse;

import org.json.JSONObject;

public class AllianceMember extends BaseResponse {

	private long membershipId;
	private String username;
	private double joinAt;
	private AllianceRole post;
	private long score;

	public AllianceMember(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			membershipId = json.optLong("membership_id");
			username = json.optString("username");
			// optDouble gives NaN when "join_at" is absent.
			joinAt = json.optDouble("join_at");
			// The numeric "post" code is mapped through AllianceRole.fromCode; a missing key
			// passes 0.
			post = AllianceRole.fromCode(json.optInt("post"));
			score = json.optLong("score");
		}
	}

	public long getMembershipId() {
		return membershipId;
	}

	public String getUsername() {
		return username;
	}

	public AllianceRole getPost() {
		return post;
	}

	public long getScore() {
		return score;
	}
}
