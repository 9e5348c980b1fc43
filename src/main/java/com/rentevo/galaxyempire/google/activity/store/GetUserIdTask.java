/*
 * Processes a user id response on a background thread. On success it stores the id on the owner's
 * activity, where purchase handling and the preferences file name read it.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;

class GetUserIdTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
{
	final AmazonPurchaseObserver owner;

	GetUserIdTask(AmazonPurchaseObserver owner)
	{
		this.owner = owner;
	}
	
	@Override
	protected Boolean doInBackground(GetUserIdResponse... response) {
		// hand the user id over to the activity
		Boolean outcome = false;
		GetUserIdResponse userIdResponse = response[0];
		// Any other status leaves the stored id unchanged and returns false.
		if (userIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
			String amazonUserId = userIdResponse.getUserId();
			
			outcome=true;
			this.owner.activity.setUserId(amazonUserId);
		} else {
			Log.v("Amazon-IAP", "onGetUserIdResponse: Unable to get user ID.");
		}
		return outcome;
	}
}
