/*
 * Parses one ship type's stats, costs, bonuses, tech tree and fatal-damage list from a server JSON
 * object. The constructor calls parse, and later parse calls overwrite the same object. Scalar
 * fields take 0, "" or NaN when keys are absent. fleetType and fleetCategory are looked up from
 * integer codes. The fatal-damage list is replaced only when its array is present, and it is
 * sorted with DamageRateComparator before it is stored.
 */
package com.rentevo.galaxyempire.google.model.fleet;

import com.rentevo.galaxyempire.google.device.FleetCategory;
import com.rentevo.galaxyempire.google.device.ShipType;
import com.rentevo.galaxyempire.google.model.BaseResponse;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.tech.TechTree;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fleet stats parsed from JSON. selectedCount, the number of ships picked for sending, is never
 * parsed and is set only through setSelectedCount. planet is set only by setPlanet.
 */
public class Fleet extends BaseResponse {

	private long fleetId;
	private long planetId;
	private long speed;
	private long armour;
	private long shield;
	private long amount;
	private long capacity;
	private long fuelUsage;
	private long selectedCount;
	private long metalRequire;
	private long crystalRequire;
	private long deuteriumRequire;
	private double upTime;
	private long attack;
	private long bonusSpeed;
	private long bonusArmour;
	private long bonusShield;
	private long bonusAttack;
	private ShipType fleetType;
	private FleetCategory fleetCategory;
	private String fleetName;
	private Planet planet;
	private TechTree techTree;
	/**
	 * Null until a parse finds "fatal_damage_list"; after that, each later parse without the array
	 * keeps the previous list.
	 */
	private ArrayList<FatalDamage> fatalDamages;

	public Fleet(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			fleetId = json.optLong("fleet_id");
			planetId = json.optLong("planet_id");
			speed = json.optLong("speed");
			armour = json.optLong("armour");
			shield = json.optLong("shield");
			amount = json.optLong("amount");
			capacity = json.optLong("capacity");
			fuelUsage = json.optLong("fuel_usage");
			metalRequire = json.optLong("metal_require");
			crystalRequire = json.optLong("crystal_require");
			deuteriumRequire = json.optLong("deuterium_require");
			attack = json.optLong("attack");
			bonusSpeed = json.optLong("bonus_speed");
			bonusArmour = json.optLong("bonus_armour");
			bonusShield = json.optLong("bonus_shield");
			bonusAttack = json.optLong("bonus_attack");
			// Missing codes pass 0 to the fromValue lookups.
			fleetType = ShipType.fromValue(json.optInt("fleet_type"));
			fleetCategory = FleetCategory.fromValue(json.optInt("fleet_category"));
			fleetName = json.optString("fleet_name");
			// optDouble gives NaN when "up_time" is absent.
			upTime = json.optDouble("up_time");
			// optJSONObject returns null for a missing key, so TechTree then receives null. Each
			// parse builds a new TechTree, so a reference taken earlier from getTechTree no longer
			// matches the field.
			techTree = new TechTree(json.optJSONObject("tech_tree"));
			// Filled as a local list and assigned only after sorting, so fatalDamages goes from
			// the old list to the complete, sorted new one in a single assignment.
			ArrayList list = new ArrayList();
			JSONArray damages = json.optJSONArray("fatal_damage_list");
			if (damages != null) {
				for (int i = 0; i < damages.length(); i++) {
					// Each entry is read as an object holding "unit_name" and "damage_rate";
					// missing keys give "" and 0.
					JSONObject fatalObj = damages.optJSONObject(i);
					FatalDamage fatal = new FatalDamage();
					fatal.setUnitName(fatalObj.optString("unit_name"));
					fatal.setDamageRate(fatalObj.optLong("damage_rate"));
					list.add(fatal);
				}
				// The comparator returns -1 when the first rate is higher, which moves higher
				// rates toward the front.
				Collections.sort(list, new DamageRateComparator(this));
				fatalDamages = list;
			}
		}
	}

	public long getFleetId() {
		return fleetId;
	}

	public long getSpeed() {
		return speed;
	}

	public long getArmour() {
		return armour;
	}

	public long getShield() {
		return shield;
	}

	public long getAmount() {
		return amount;
	}

	public long getCapacity() {
		return capacity;
	}

	public long getFuelUsage() {
		return fuelUsage;
	}

	public long getMetalRequire() {
		return metalRequire;
	}

	public long getCrystalRequire() {
		return crystalRequire;
	}

	public long getDeuteriumRequire() {
		return deuteriumRequire;
	}

	public double getUpTime() {
		return upTime;
	}

	public long getAttack() {
		return attack;
	}

	public long getBonusSpeed() {
		return bonusSpeed;
	}

	public long getBonusArmour() {
		return bonusArmour;
	}

	public long getBonusShield() {
		return bonusShield;
	}

	public long getBonusAttack() {
		return bonusAttack;
	}

	public ShipType getFleetType() {
		return fleetType;
	}

	public FleetCategory getFleetCategory() {
		return fleetCategory;
	}

	public String getFleetName() {
		return fleetName;
	}

	public Planet getPlanet() {
		return planet;
	}

	public TechTree getTechTree() {
		return techTree;
	}

	public ArrayList getFatalDamages() {
		return fatalDamages;
	}

	public void setPlanet(Planet planet) {
		this.planet = planet;
	}

	public long getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(long selectedCount) {
		this.selectedCount = selectedCount;
	}
}
