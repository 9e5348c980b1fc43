/*
 * Receives Amazon in-app purchasing callbacks for one activity and one SKU and hands each response
 * to a background task. onSdkAvailable asks for the user id, and GetUserIdTask stores it on the
 * activity; that id also names the preferences file. A purchase response goes to PurchaseTask,
 * which sends the server order with this observer as its listener. The observer's onComplete and
 * onIndex each show a small dialog.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerN;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

public class AmazonPurchaseObserver extends BasePurchasingObserver implements VoidIntListenerN
{
    /**
     * SKU sent with the server order in PurchaseTask. It is set once, from the constructor.
     */
    String sku;
	final AmazonBuyDarkMaterialActivity activity;
	
	public AmazonPurchaseObserver(AmazonBuyDarkMaterialActivity activity, String givenSKU)
	{
		super(activity);
		this.activity = activity;
		sku = givenSKU;
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Log.v("Amazon-IAP", "onSdkAvailable recieved: Response -" + isSandboxMode);
		// Starting the user id request here is what leads to onGetUserIdResponse. PurchaseTask
		// later reads the id that this request stores on the activity.
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
		Log.v("Amazon-IAP", "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v("Amazon-IAP", "RequestId:" + getUserIdResponse.getRequestId());
		Log.v("Amazon-IAP", "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
		
		new GetUserIdTask(this).execute(getUserIdResponse);
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse)
	{
		Log.v("Amazon-IAP", "onItemDataResponse recieved");
		Log.v("Amazon-IAP", "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		Log.v("Amazon-IAP", "ItemDataRequestId" + itemDataResponse.getRequestId());

		//display console
		new ItemDataTask(this).execute(itemDataResponse);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
		Log.v("Amazon-IAP", "onPurchaseResponse recieved");
		Log.v("Amazon-IAP", "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
		
		// Reports the raw response text to the activity before the background task runs.
		this.activity.onUserIdReceived("str :"+purchaseResponse.toString());
		
		new PurchaseTask(this).execute(purchaseResponse);
	}

	final SharedPreferences getPreferences() {
		// Each Amazon user id gets its own private preferences file, named after the id.
		return this.activity.getSharedPreferences(activity.getAmazonUserId(),Context.MODE_PRIVATE);
	}

	final SharedPreferences.Editor getPreferencesEditor() {
		return this.getPreferences().edit();
	}

	@Override
	public void onComplete() {
        MessageDialog.createDialog().showSmallLayout()
		.setTitle(this.activity.getString(2131296641))
		.setMessage(this.activity.getString(2131296641))
		.show();
	}

	@Override
	public void onIndex(int index) {
        // The code passed in appears as-is in the message, e.g. 3 gives "error code: 3".
        MessageDialog.createDialog().showSmallLayout()
		.setTitle(this.activity.getString(2131296642))
		.setMessage("error code: "+index)
		.show();
	}
}
