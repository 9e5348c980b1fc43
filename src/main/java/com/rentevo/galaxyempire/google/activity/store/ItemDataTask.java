/*
 * Logs the title, type, SKU, price and description of each item in an item data response, on a
 * background thread. It changes no state and always returns null.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;

import java.util.Map;

class ItemDataTask extends AsyncTask<ItemDataResponse, Void, Void>
{
	final AmazonPurchaseObserver owner;

	ItemDataTask(AmazonPurchaseObserver owner)
	{
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(ItemDataResponse... responses)
	{
		ItemDataResponse response = responses[0];
		Map<String,Item> iData = null;

		switch(response.getItemDataRequestStatus())
		{
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				for(String sku : response.getUnavailableSkus())
				{
					Log.v("Amazon-IAP", "Unavailable SKU:" + sku);
		        }
			// There is no break above. The unavailable-SKU case first logs those SKUs, then falls
			// through to log the available items just like a plain success.
			case SUCCESSFUL:
				iData = response.getItemData();
		        for(String key : iData.keySet())
		        {
		        	Item item = iData.get(key);

		        	Log.v("Amazon-IAP", String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
		        			item.getTitle(), item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));
		        }
				break;
			case FAILED:
			// A failed or unrecognised status logs nothing.
			default:
				break;
		}
		return null;
	}
}
