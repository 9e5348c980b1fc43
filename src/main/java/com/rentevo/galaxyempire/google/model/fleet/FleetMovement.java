/*
 * Holds the result of a fleet movement query, parsed from JSON: allowed missions, travel time,
 * fuel use, empty cargo space and speed. totalTime changes only through setTotalTime, which also
 * rebuilds formattedTime, so the two always match.
 */
package com.rentevo.galaxyempire.google.model.fleet;

import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.model.BaseResponse;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FleetMovement extends BaseResponse {

	/**
	 * Holds FleetMission values and is created here, so getMissions never returns null.
	 */
	private ArrayList missions = new ArrayList();
	private double totalTime;
	private String formattedTime;
	private long fuelConsumption;
	private long emptyCargoBays;
	private long speed;

	public FleetMovement(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			JSONArray missionArr = json.optJSONArray("missions");
			// Only a non-empty array replaces the list; a missing or empty array keeps the
			// previous missions.
			if (missionArr != null && missionArr.length() > 0) {
				missions.clear();
				for (int i = 0; i < missionArr.length(); i++) {
					FleetMission mission = FleetMission.fromValue(missionArr.optInt(i));
					missions.add(mission);
				}
			}
			setTotalTime(json.optDouble("total_time"));
			fuelConsumption = json.optLong("fuel_consumption");
			emptyCargoBays = json.optLong("empty_cargobays");
			speed = json.optLong("speed");
		}
	}

	public String getFormattedTime() {
		return formattedTime;
	}

	public void setTotalTime(double totalTime) {
		this.totalTime = totalTime;
		// The int cast drops the fraction, so 90.9 is formatted as 90. The NaN that a missing
		// "total_time" produces casts to 0.
		formattedTime = GameHelper.formatDuration((int) totalTime);
	}

	public double getTotalTime() {
		return totalTime;
	}

	public long getFuelConsumption() {
		return fuelConsumption;
	}

	public long getEmptyCargoBays() {
		return emptyCargoBays;
	}

	public long getSpeed() {
		return speed;
	}

	public ArrayList getMissions() {
		return missions;
	}
}
