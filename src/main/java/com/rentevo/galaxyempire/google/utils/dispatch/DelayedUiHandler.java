/*
 * A Handler that holds one method call and, when its delayed message arrives, hands the call to
 * the game activity's UI thread.
 */
package com.rentevo.galaxyempire.google.utils.dispatch;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;

import com.rentevo.galaxyempire.google.utils.GameHelper;

class DelayedUiHandler extends Handler
{
	private final Method method;
	private final Object target;
	private final Object[] args;
	
	DelayedUiHandler( Method method, Object target, Object[] args )
	{
		this.method = method;
		this.target = target;
		this.args = args;
	}
	
	@Override
	public void handleMessage( Message msg ) 
	{
		// GameHelper.activity is read when the message is delivered and must be set by then.
		GameHelper.activity.runOnUiThread(
		new GlMethodRunnable(method, target, args));
	}	
	
}
