/*
 * Handles the message box's confirm button by sending message 18 through GvMessenger with no text
 * and zero arguments.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

import com.rentevo.lib.push.GvMessenger;

class ConfirmClickListener implements View.OnClickListener
{
	final DrmAuthView owner;
	
	ConfirmClickListener(DrmAuthView owner)
	{
		this.owner = owner;
	}
	
	public void onClick( View v )		
	{
		GvMessenger.getInstance().send( 18, null, 0, 0 );
	}
}
