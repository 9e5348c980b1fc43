/*
 * Runnable holding an AutoReloginActivity whose run always throws a RuntimeException with no
 * message.
 */
package com.rentevo.galaxyempire.google.activity.login;

class AutoReloginCrashRunnable implements Runnable
{
	final AutoReloginActivity activity;
	
	AutoReloginCrashRunnable(AutoReloginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		throw new RuntimeException();
	}
}
