/*
 * Fleet mission event built from JSON. Besides the common timed fields, it holds the mission code
 * and name, and the cargo of metal, crystal and deuterium. It also holds the start and end planet
 * ids, names and positions, the travel time and the returning flag. EventManager tracks it as a
 * game-state event with no owner entry. The owner field here is separate from that.
 */
package com.rentevo.galaxyempire.google.event;

import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.json.JSONObject;

public class FleetMissionEvent extends QueuedEvent
{
	private double distanceTime;

	private long resourceMetal;
	private long resourceCrystal;
	private long resourceDeuterium;
	private long planetId;
	private long endPlanetId;

	private boolean returning;

	private FleetMission mission;

	private String missionName;
	private String startPlanetName;
	private String endPlanetName;
	private String startPlanetPos;
	private String endPlanetPos;

	/**
	 * Not read from JSON; stays null until setOwner is called.
	 */
	private PlayerInfo owner;

	public FleetMissionEvent(JSONObject json)
	{
		parse(json);
	}

	@Override
	public void parse(JSONObject json)
	{
		// Missing keys do not throw: numbers read as 0, distance_time as NaN through optDouble,
		// and strings as empty. A null object leaves every field unset.
		if (json != null)
		{
			super.parse(json);

			distanceTime = json.optDouble("distance_time");

			resourceMetal = json.optLong("resource_metal");
			resourceCrystal = json.optLong("resource_crystal");
			resourceDeuterium = json.optLong("resource_deuterium");
			planetId = json.optLong("planet_id");
			endPlanetId = json.optLong("end_planet_id");
			mission = FleetMission.fromValue(json.optInt("mission"));
			missionName = json.optString("mission_name");
			returning = GameHelper.optBoolean(json, "is_returning");
			startPlanetName = json.optString("start_planet_name");
			endPlanetName = json.optString("end_planet_name");
			startPlanetPos = json.optString("start_planet_pos");
			endPlanetPos = json.optString("end_planet_pos");
		}
	}

	public double getDistanceTime()
	{
		return this.distanceTime;
	}

	public long getPlanetId()
	{
		return this.planetId;
	}

	public boolean isReturning()
	{
		return this.returning;
	}

	public FleetMission getMission()
	{
		return mission;
	}

	public String getMissionName()
	{
		return missionName;
	}

	public String getStartPlanetName()
	{
		return startPlanetName;
	}

	public String getEndPlanetName()
	{
		return endPlanetName;
	}

	public String getStartPlanetPos()
	{
		return startPlanetPos;
	}

	public String getEndPlanetPos()
	{
		return endPlanetPos;
	}

	public PlayerInfo getOwner()
	{
		return this.owner;
	}

	public void setOwner(PlayerInfo theOwner)
	{
		this.owner = theOwner;
	}
}
