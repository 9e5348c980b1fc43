/*
 * Opens the gift activity through GiftManager on any click, whatever the view.
 */
package com.rentevo.nexus2.cpi;

import android.view.View;

class GiftClickListener implements View.OnClickListener 
{
	@Override
	public void onClick(View v) 
	{
		GiftManager.openGiftActivity();
	}
}
