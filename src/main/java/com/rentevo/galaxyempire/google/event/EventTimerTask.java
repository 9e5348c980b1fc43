/*
 * TimerTask that forwards each run to EventManager.tick; the EventManager constructor schedules it
 * every 1000 ms.
 */
package com.rentevo.galaxyempire.google.event;

import java.util.TimerTask;

class EventTimerTask extends TimerTask
{
	final EventManager manager;

	EventTimerTask(EventManager manager)
	{
		super();

		this.manager = manager;
	}

	@Override
	public void run()
	{
		this.manager.tick();
	}
}
