/*
 * Holds one side of a battle, its player name, planet position and three integer bonuses, read
 * from JSON when constructed.
 */
package com.rentevo.galaxyempire.google.model;

import org.json.JSONObject;

public class BattleParticipant extends BaseResponse {
	/**用户名称*/
	private String playerName;
	/**星球位置*/
	private String planetPosition;
	/**攻击加成*/
	private int attackBonus;
	/**护盾加成*/
	private int shieldBonus;
	/**装甲加成*/
	private int armourBonus;
	
	public BattleParticipant(JSONObject json) {
		super(json);
		parse(json);
	}
	
	@Override
	public void parse(JSONObject json) {
		// BattleReport passes optJSONObject results here, which are null when a side is missing;
		// all fields then keep their defaults, null strings and zero bonuses.
		if(json != null) {
			playerName = json.optString("player_name");
			planetPosition = json.optString("planet_position");
			attackBonus = json.optInt("attack_bonus");
			shieldBonus = json.optInt("shield_bonus");
			armourBonus = json.optInt("armour_bonus");
		}
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getPlanetPosition() {
		return planetPosition;
	}

	public int getAttackBonus() {
		return attackBonus;
	}

	public int getShieldBonus() {
		return shieldBonus;
	}

	public int getArmourBonus() {
		return armourBonus;
	}
	

}
