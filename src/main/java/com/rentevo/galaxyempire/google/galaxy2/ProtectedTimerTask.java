/*
 * Timer task that, on each run, asks the activity through MethodInvoker to call its handler's
 * updateProtectedTimerTicked by name, so that method must keep its exact name and stay public.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

import java.util.TimerTask;

class ProtectedTimerTask extends TimerTask {

	final PlanetActionHandler owner;

	ProtectedTimerTask(PlanetActionHandler owner) {
		super();
		this.owner = owner;
	}

	/** 보호 시간 갱신을 UI 스레드에서 소유자에게 요청한다. */
	@Override
	public void run() {
		
		MethodInvoker.invokeOnActivity(
				PlanetActivity.instance, owner, "updateProtectedTimerTicked");
	}
}
