package com.rentevo.galaxyempire.google.utils.dispatch;

import android.os.Handler;

import java.lang.reflect.Method;

/**
 * The delayed call that a Delayed*Handler hands on once its message arrives (the handler has
 * done its part by then). Failures are printed and the call is dropped.
 */
class UiDelayedRunnable implements Runnable
{
	private final Method method;
	private final Object target;
	private final Object[] args;
	
	UiDelayedRunnable( Handler handler, Method method, Object target, Object[] args )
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
