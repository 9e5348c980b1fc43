/*
 * Timer task that calls the given planet's refreshResources on each run; Planet schedules it every
 * second.
 */
package com.rentevo.galaxyempire.google.planet;

import java.util.TimerTask;

class ResourceRefreshTask extends TimerTask{
	final Planet planet;
	
	ResourceRefreshTask(Planet planet){
		this.planet = planet;
	}
	
	@Override
	public void run(){
		planet.refreshResources();
	}
}
