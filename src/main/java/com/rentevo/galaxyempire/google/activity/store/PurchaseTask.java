/*
 * Turns a purchase response into a server order. On a successful consumable purchase it sends the
 * observer's SKU, the stored Amazon user id and the receipt's purchase token, with the observer as
 * listener. Every other status or item type returns false without sending anything. The activity
 * is finished in every case.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.rentevo.galaxyempire.google.network.RequestManager;

class PurchaseTask extends AsyncTask<PurchaseResponse, Void, Boolean>
{
	final AmazonPurchaseObserver owner;

	PurchaseTask(AmazonPurchaseObserver owner)
	{
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(PurchaseResponse... response)
	{
		Boolean outcome = false;
		PurchaseResponse purchaseResponse = response[0];

		// This is the id that GetUserIdTask stored on the activity.
		String userId = this.owner.activity.getAmazonUserId();

		this.owner.getPreferences();
		this.owner.getPreferencesEditor();

		switch(purchaseResponse.getPurchaseRequestStatus())
		{
			case FAILED:
				break;
			case SUCCESSFUL:
				Receipt receipt = purchaseResponse.getReceipt();

				switch (receipt.getItemType())
				{
					case CONSUMABLE:
						String purchaseToken = receipt.getPurchaseToken();
						Log.i("Amazon-IAP", "purchase token received");
						Log.i("Amazon-IAP", "userId " + userId);
						RequestManager.getInstance().sendAmazonOrder(this.owner.sku, userId, purchaseToken,this.owner);
						outcome = true;
						break;
					case ENTITLED:
						
					case SUBSCRIPTION:
						
					default:
						break;
				}
				break;
			case ALREADY_ENTITLED:

			case INVALID_SKU:

			default:
				break;
		}
		return outcome;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground and closes the store activity, whatever the
		// outcome.
		this.owner.activity.finish();
	}

}
