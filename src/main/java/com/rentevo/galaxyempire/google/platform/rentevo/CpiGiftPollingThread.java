/*
 * Asks the server for the income of one gift on a background thread, then shows the result once.
 * run() sends the gift id through RequestManager with this object as the listener, then sleeps.
 * onLongValue2 is the reply that ends the loop: it clears the saved gift, posts showResultDialog
 * to the UI thread and sets stopped. onIntValue2 ignores its value.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

public class CpiGiftPollingThread extends Thread implements IntLongListener {
	
	/**
	 * Set by onLongValue2 and read only at the top of the loop, so the thread ends at the latest
	 * one two-minute sleep after a reply.
	 */
	private boolean stopped = false;
	private int pollCount = 0;
	private String giftId;
	
	public CpiGiftPollingThread(String giftId) {
		
		super.setName("PollingCpiGiftResult");
		this.giftId = giftId;
	}

	// Polls at most 11 times, two minutes apart, until a result arrives
	@Override
	public void run() {
		
		try 
		{
			while ( false == stopped )
			{			
				if ( pollCount > 10 ) 
					break;
				
				RequestManager.getInstance().sendGiftIncome(giftId, this);
				pollCount++;
				// 1000 * 60 * 2 is 120000 ms. An interrupt during this sleep leaves the loop
				// through the catch below.
				Thread.sleep(1000 * 60 * 2);
			}
		} 
		catch ( InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLongValue2(long value) {
		
		GiftStorage.clearSavedGift();
		// The method is looked up by its name, so renaming showResultDialog breaks this call. The
		// long is boxed to a Long to match its parameter.
		MethodInvoker.invokeOnUiThread(this, "showResultDialog", new Object[] { value });
		stopped = true;
	}

	@Override
	public void onIntValue2(int value) {}

	/**
	 * Tells the player about the dark matter the resent gift brought, as the stores do.
	 */
	public void showResultDialog(Long value) {
		if (value > 0) {
			MessageDialog dialog = MessageDialog.createDialog().showLargeLayout();
			dialog.setTitle(GameHelper.activity.getString(R.string.Congratulation));
			dialog.setMessage(GameHelper.activity.getString(R.string.Gift_Coin_Message_2, value));
			dialog.show();
		}
	}
}
