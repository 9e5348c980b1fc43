/*
 * Base for planet-bound events; EventManager drops their trackers when the scene changes, and
 * setScene records the planet.
 */
package com.rentevo.galaxyempire.google.event;

import com.rentevo.galaxyempire.google.planet.Planet;

import org.json.JSONObject;

public class SceneEvent extends TimedEvent
{
	protected Planet scene;

	@Override
	public void parse(JSONObject json)
	{
		super.parse(json);
	}

	public void setScene(Planet aScene)
	{
		this.scene = aScene;
	}
}
