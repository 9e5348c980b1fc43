/*
 * Builds a battle report from JSON when constructed. It holds winner and plunder text, two loss
 * counts, the attacker and defender participants, and a list of BattleRound objects in server
 * order.
 */
package com.rentevo.galaxyempire.google.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleReport extends BaseResponse {
	private BattleParticipant attacker;
	private BattleParticipant defender;
	/**
	 * Created with the object, so getRounds returns an empty list rather than null when no rounds
	 * are parsed.
	 */
	private ArrayList rounds=new ArrayList();
	private String winnerName;
	private int attackerLoss;
	private int defenderLoss;
	private String plunderInfo;
	
	public BattleReport(JSONObject json) {
		super(json);
		parse(json);
	}
	
	@Override
	public void parse(JSONObject json) {
		if(json != null) {
			winnerName=json.optString("winner_name");
			plunderInfo=json.optString("plunder_info");
			
			try {
				// optInt gives 0 when a loss key is missing or not numeric.
				attackerLoss = json.optInt("attacker_loss_info");
				defenderLoss = json.optInt("defender_loss_info");
				attacker = new BattleParticipant(json.optJSONObject("attacker"));
				defender = new BattleParticipant(json.optJSONObject("defender"));
				
				// getJSONArray throws when "rounds" is missing or not an array. The catch then
				// leaves rounds empty but keeps the fields already set above.
				JSONArray array = json.getJSONArray("rounds");
				// If an entry is not an object, getJSONObject throws, and only the rounds before
				// it stay in the list.
				for(int i=0;i<array.length();i++) {
					BattleRound round = new BattleRound(array.getJSONObject(i));
					rounds.add(round);
				}
				
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public BattleParticipant getAttacker() {
		return attacker;
	}

	public BattleParticipant getDefender() {
		return defender;
	}

	public ArrayList getRounds() {
		return rounds;
	}

	public String getWinnerName() {
		return winnerName;
	}

	public int getAttackerLoss() {
		return attackerLoss;
	}

	public int getDefenderLoss() {
		return defenderLoss;
	}

	public String getPlunderInfo() {
		return plunderInfo;
	}
	
	
}
