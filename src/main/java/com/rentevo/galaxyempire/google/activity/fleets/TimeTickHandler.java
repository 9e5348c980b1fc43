/*
 * Handler that refreshes its row's time label for message 18 on the looper it was created on;
 * other codes go to Handler's default handling.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.os.Handler;
import android.os.Message;

class TimeTickHandler extends Handler
{
	final FleetHangingListItem item;
	TimeTickHandler(FleetHangingListItem item){
		this.item = item;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch ( msg.what )
		{
			case 18:
				item.updateTimeLabel();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
	
}
