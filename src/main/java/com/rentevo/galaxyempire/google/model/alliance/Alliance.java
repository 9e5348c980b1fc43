/*
 * Holds an alliance's profile, counts, ranks, score and leadership, parsed from JSON. The
 * constructor runs parse, and later calls refresh the same object. Each parse overwrites every
 * scalar field and uses 0, NaN or "" for absent keys. The vice-president list is replaced only
 * when the response carries that array.
 */
package com.rentevo.galaxyempire.google.model.alliance;

import com.rentevo.galaxyempire.google.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Alliance extends BaseResponse {

	private long allianceId;
	private String allianceName;
	private String allianceDescription;
	private String allianceActivity;
	private long memberCount;
	private long applicationCount;
	private long allianceRank;
	private long allianceFightRank;
	private long allianceScore;
	private double createdAt;
	private long presidentId;
	private String presidentName;
	/**
	 * Holds Long ids. It is created here, so the getter never returns null even before any array
	 * is parsed.
	 */
	private ArrayList vicePresidentIds = new ArrayList();

	public Alliance(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			allianceId = json.optLong("alliance_id");
			allianceName = json.optString("alliance_name");
			allianceDescription = json.optString("alliance_description");
			allianceActivity = json.optString("alliance_activity");
			memberCount = json.optLong("member_count");
			applicationCount = json.optLong("application_count");
			allianceRank = json.optLong("alliance_rank");
			allianceFightRank = json.optLong("alliance_fight_rank");
			allianceScore = json.optLong("alliance_score");
			// optDouble gives NaN when "created_at" is absent.
			createdAt = json.optDouble("created_at");
			presidentId = json.optLong("president_id");
			JSONArray vpidArr = json.optJSONArray("vice_president_ids");
			// A missing array keeps the previous ids, so a response without "vice_president_ids"
			// leaves the list unchanged. An empty array clears it.
			if (vpidArr != null) {
				vicePresidentIds.clear();
				for (int i = 0; i < vpidArr.length(); i++) {
					// optLong gives 0 for an entry that is not a number.
					vicePresidentIds.add(Long.valueOf(vpidArr.optLong(i)));
				}
			}
			presidentName = json.optString("president_name");
		}
	}

	public long getAllianceId() {
		return allianceId;
	}

	public String getAllianceName() {
		return allianceName;
	}

	public String getAllianceDescription() {
		return allianceDescription;
	}

	public String getAllianceActivity() {
		return allianceActivity;
	}

	public long getMemberCount() {
		return memberCount;
	}

	public long getAllianceRank() {
		return allianceRank;
	}

	public long getAllianceScore() {
		return allianceScore;
	}

	public ArrayList getVicePresidentIds() {
		return vicePresidentIds;
	}

	public long getPresidentId() {
		return presidentId;
	}

	public String getPresidentName() {
		return presidentName;
	}
}
