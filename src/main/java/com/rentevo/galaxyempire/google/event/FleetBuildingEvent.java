/*
 * Ship-building event parsed from JSON on top of the common timed fields. EventManager finds its
 * owner by fleet_type on the scene.
 */
package com.rentevo.galaxyempire.google.event;

import com.rentevo.galaxyempire.google.device.ShipType;

import org.json.JSONObject;

public class FleetBuildingEvent extends SceneEvent
{
	private ShipType fleetType;
	private int buildingCount;
	private long fleetId;

	public FleetBuildingEvent(JSONObject json)
	{
		parse(json);
	}

	@Override
	public void parse(JSONObject json)
	{
		// A null object leaves all fields at their defaults; absent numeric keys read as 0.
		if (json != null)
		{
			super.parse(json);

			fleetType = ShipType.fromValue(json.optInt("fleet_type"));
			buildingCount = json.optInt("building_count");
			fleetId = json.optLong("fleet_id");
		}
	}

	public ShipType getFleetType()
	{
		return fleetType;
	}

	public int getBuildingCount()
	{
		return buildingCount;
	}
}
