/*
 * The same reflective call as GlMethodRunnable, but as a TimerTask, so a Timer thread runs it.
 */
package com.rentevo.galaxyempire.google.utils.dispatch;

import java.lang.reflect.Method;
import java.util.TimerTask;

/**
 * One reflective call that MethodInvoker.invokeAfterSeconds runs on a timer thread.
 */
class TimerMethodTask extends TimerTask
{
	private final Method method;
	private final Object target;
	private final Object[] args;
	
	TimerMethodTask( Method method, Object target, Object[] args )
	{
		this.method = method;
		this.target = target;
		this.args = args;
	}
	
	@Override
	public void run()
	{
		try {
			method.invoke(target, args);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
