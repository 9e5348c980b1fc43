/*
 * Stand-in for the Amazon Appstore in-app purchasing library: an item of the store's catalogue.
 */
package com.amazon.inapp.purchasing;

public class Item {

	public enum ItemType {
		CONSUMABLE, ENTITLED, SUBSCRIPTION
	}

	/**
	 * No field is ever set, so every getter gives null; the library's Item carries catalogue data.
	 */
	private String title;
	private ItemType itemType;
	private String sku;
	private String price;
	private String description;

	public String getTitle() {
		return title;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}
}
