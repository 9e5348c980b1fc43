/*
 * Building event parsed from JSON: the common timed fields plus event_type, building_id and level.
 * EventManager uses building_id to find the owning building on the scene.
 */
package com.rentevo.galaxyempire.google.event;

import com.rentevo.galaxyempire.google.device.EnhanceType;

import org.json.JSONObject;

public class BuildingEvent extends SceneEvent
{
	private EnhanceType eventType;

	private long buildingId;
	private long level;

	public BuildingEvent(JSONObject json)
	{
		parse(json);
	}

	@Override
	public void parse(JSONObject json)
	{
		// A null object leaves every field at its default; absent keys read as 0.
		if (json != null)
		{
			super.parse(json);

			eventType = EnhanceType.fromValue(json.optInt("event_type"));

			buildingId = json.optLong("building_id");

			level = json.optLong("level");
		}
	}

	public EnhanceType getEventType()
	{
		return eventType;
	}

	public long getBuildingId()
	{
		return buildingId;
	}
}
