/*
 * Stand-in for the Amazon Appstore in-app purchasing library: the receipt of a paid purchase.
 */
package com.amazon.inapp.purchasing;

/**
 * Unlike Amazon's Receipt, this one has no getSku().
 */
public class Receipt {

	private final Item.ItemType itemType;
	private final String purchaseToken;

	Receipt(Item.ItemType itemType, String purchaseToken) {
		this.itemType = itemType;
		this.purchaseToken = purchaseToken;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
