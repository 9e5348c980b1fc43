/*
 * Runs on the controller's timer thread and passes each scheduled tick to the controller's poll
 * handler.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import java.util.TimerTask;

class LocateTask extends TimerTask {
	final LocateTaskController controller;

	LocateTask(final LocateTaskController c) {
		super();
		this.controller = c;
	}

	@Override
	public void run() {
		this.controller.onPollTick();
	}
}
