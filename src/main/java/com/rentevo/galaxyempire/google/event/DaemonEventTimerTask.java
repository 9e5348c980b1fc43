/*
 * TimerTask that forwards each run to EventManager.tick; startTimer schedules it on a daemon
 * timer.
 */
package com.rentevo.galaxyempire.google.event;

import java.util.TimerTask;

class DaemonEventTimerTask extends TimerTask
{
	final EventManager manager;

	DaemonEventTimerTask(EventManager manager)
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
