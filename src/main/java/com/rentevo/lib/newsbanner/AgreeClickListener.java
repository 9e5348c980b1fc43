/*
 * Handles a tap on the agree button: it stores agreement in GameConfig for the given context, then
 * starts a new C2dmRequestTask carrying "0".
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.checker.C2dmRequestTask;
import com.rentevo.lib.checker.GameConfig;

class AgreeClickListener implements View.OnClickListener
{
	final DrmAuthView owner;
	private final Context context;
	
	AgreeClickListener(DrmAuthView owner,final Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	
	public void onClick( View v )
	{
		GameConfig.setAgreed(context, true);
		
		C2dmRequestTask c = new C2dmRequestTask();
		// The task is given the context before execute, so it has one when it starts.
		c.setContext(context);
		c.execute("0");

	}
}
