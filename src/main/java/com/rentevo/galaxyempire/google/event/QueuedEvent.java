/*
 * Base for game-state events; EventManager drops all such trackers when the game state changes.
 */
package com.rentevo.galaxyempire.google.event;

import org.json.JSONObject;

public class QueuedEvent extends TimedEvent
{
	public QueuedEvent()
	{
		super();
	}

	@Override
	public void parse(JSONObject json)
	{
		super.parse(json);
	}
}
