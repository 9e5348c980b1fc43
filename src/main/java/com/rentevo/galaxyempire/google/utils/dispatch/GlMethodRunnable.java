/*
 * Holds a Method, its target and its arguments, and invokes them when run; the target is null for
 * a static method.
 */
package com.rentevo.galaxyempire.google.utils.dispatch;

import java.lang.reflect.Method;

/**
 * One reflective call queued by MethodInvoker or a Delayed*Handler, on whichever thread runs it.
 * Failures are printed and the call is dropped.
 */
class GlMethodRunnable implements Runnable
{
	private final Method method;
	private final Object target;
	private final Object[] args;
	
	GlMethodRunnable( Method method, Object target, Object[] args )
	{
		this.method = method;
		this.target = target;
		this.args = args;
	}
	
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
