/*
 * Holds one battle round: both sides' names and result texts plus their ship lists, each ship a
 * UnitShip built from a JSON object. It does not extend BaseResponse, and parse does not check for
 * a null object, so the caller must pass one.
 */
package com.rentevo.galaxyempire.google.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattleRound {
	/**攻击方的用户名称*/
	private String attackerName;
	/**防守方的用户名称*/
	private String defenderName;
	/**攻击方的战斗结果*/
	private String attackerResult;
	/**防守方的战斗结果*/
	private String defenderResult;
	/**攻击方的舰船*/
	private ArrayList attackerShips=new ArrayList();
	/**防守方的舰船*/
	private ArrayList defenderShips=new ArrayList();
	
	public BattleRound(JSONObject json) {
		parse(json);
	}
	
	public void parse(JSONObject json) {
		attackerName = json.optString("attacker_name");
		defenderName = json.optString("defender_name");
		// The result keys must match the server's spelling exactly as written here.
		attackerResult = json.optString("attacker_resoult_info");
		defenderResult = json.optString("defender_resoult_info");
		
		try {
			// optJSONArray returns null for a missing key, and length() then throws. The broad
			// catch absorbs this, so a missing attacker array also leaves defenderShips empty.
			JSONArray attackers = json.optJSONArray("attacker_ships");
			for(int i=0;i<attackers.length();i++) {
				UnitShip unit = new UnitShip(attackers.getJSONObject(i));
				attackerShips.add(unit);
			}
			
			JSONArray defenders = json.optJSONArray("defender_ships");
			for(int i=0;i<defenders.length();i++) {
				UnitShip unit = new UnitShip(defenders.getJSONObject(i));
				defenderShips.add(unit);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
	}

	public String getAttackerName() {
		return attackerName;
	}

	public String getDefenderName() {
		return defenderName;
	}

	public String getAttackerResult() {
		return attackerResult;
	}

	public String getDefenderResult() {
		return defenderResult;
	}

	public ArrayList getAttackerShips() {
		return attackerShips;
	}

	public ArrayList getDefenderShips() {
		return defenderShips;
	}

	
	
}
