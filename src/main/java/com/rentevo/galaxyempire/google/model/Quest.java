/*
 * Builds one quest from a server JSON object in the constructor: state flags, ids, texts, hint
 * strings, and lists of TaskTarget and TaskReward objects. Keys are read in a fixed order with
 * throwing getters. A JSONException is caught with no further action, so fields read before a
 * missing or mistyped key keep their values and the rest stay at defaults.
 */
package com.rentevo.galaxyempire.google.model;

import com.rentevo.galaxyempire.google.activity.novicetask.TaskReward;
import com.rentevo.galaxyempire.google.activity.novicetask.TaskTarget;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quest {
	private boolean questState;
	private boolean isLast;
	private long questId;
	private long questIndex;
	private String questTitle;
	private String congratsText;
	private String questDescription;
	/**
	 * Holds String entries; questTargets holds TaskTarget and questRewards holds TaskReward
	 * objects.
	 */
	private ArrayList hints;
	private long quest;
	private ArrayList questTargets;
	private ArrayList questRewards;

	public boolean isQuestState() {
		return questState;
	}

	public boolean isLast() {
		return isLast;
	}

	public long getQuestIndex() {
		return questIndex;
	}

	public String getQuestTitle() {
		return questTitle;
	}

	public String getCongratsText() {
		return congratsText;
	}

	public String getQuestDescription() {
		return questDescription;
	}

	public ArrayList getHints() {
		return hints;
	}
	
	public long getQuest() {
		return quest;
	}

	public ArrayList getQuestTargets() {
		return questTargets;
	}
	
	public ArrayList getQuestRewards() {
		return questRewards;
	}

	/**
	 * Leaves all three lists null, unlike the JSON constructor.
	 */
	public Quest() {
	}

	public Quest(JSONObject json) {
		// The lists are created before the try, so they exist even when parsing stops early. A
		// quest without "hints", for example, throws at that key and ends with empty hints,
		// targets and rewards.
		questTargets = new ArrayList();
		questRewards = new ArrayList();
		hints = new ArrayList();
		try {
			questState = GameHelper.optBoolean(json, "quest_state");
			isLast = GameHelper.optBoolean(json, "is_last");
			// getLong and getString throw on a missing key, which ends parsing at that point.
			questId = json.getLong("quest_id");
			questIndex = json.getLong("quest_index");
			questTitle = json.getString("quest_title");
			congratsText = json.getString("congra_text");
			questDescription = json.getString("quest_description");
			JSONArray hintArr = json.getJSONArray("hints");
			for (int i = 0; i < hintArr.length(); i++) {
				hints.add(hintArr.getString(i));
			}
			quest = json.getLong("quest");
			JSONArray questTargetsArr = json.getJSONArray("quest_targets");
			for (int i = 0; i < questTargetsArr.length(); i++) {
				questTargets.add(new TaskTarget(questTargetsArr.getJSONObject(i)));
			}
			JSONArray questRewardsArr = json.getJSONArray("quest_rewards");
			for (int i = 0; i < questRewardsArr.length(); i++) {
				questRewards.add(new TaskReward(questRewardsArr.getJSONObject(i)));
			}
		} catch (JSONException jsonEx) {
			
		}
	}
}
