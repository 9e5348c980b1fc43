/*
 * Hides its own window and buys the item whose id onCreate reads from the "itemid" extra. Each
 * onStart registers an AmazonPurchaseObserver for that id with PurchasingManager, requests the
 * user id and then issues the purchase request. setUserId stores the id that getAmazonUserId later
 * returns.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.inapp.purchasing.PurchasingManager;

public class AmazonBuyDarkMaterialActivity extends Activity
{
  private String itemId = null;
  private String userId;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setVisible(false);
    Bundle extras = getIntent().getExtras();
    // The launching intent must carry extras, or getExtras returns null here.
    this.itemId = extras.getString("itemid");
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onStart()
  {
    super.onStart();
    PurchasingManager.registerObserver(new AmazonPurchaseObserver(this, this.itemId));
    PurchasingManager.initiateGetUserIdRequest();
    purchaseItem(this.itemId);
  }

  public void onUserIdReceived(String userId)
  {
  }

  public String getAmazonUserId()
  {
    return this.userId;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  private void purchaseItem(String itemId)
  {
    PurchasingManager.initiatePurchaseRequest(itemId);
  }
}
