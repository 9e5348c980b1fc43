/*
 * Handles the SMS prompt's yes button by starting a new C2dmRequestTask with the context and "1";
 * unlike the agree button, it stores no agreement first.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.checker.C2dmRequestTask;

class SmsYesClickListener implements View.OnClickListener
{
	final DrmAuthView owner;
	private final Context context;
	
	SmsYesClickListener(DrmAuthView owner,final Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	
	public void onClick( View v )  
	{
		C2dmRequestTask c = new C2dmRequestTask();
		c.setContext(context);
		c.execute("1");
	}  
}
