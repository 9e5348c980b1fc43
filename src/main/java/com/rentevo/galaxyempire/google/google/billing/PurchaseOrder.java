/*
 * Wraps one credited order from the server reply and keeps only its item_id.
 */
package com.rentevo.galaxyempire.google.google.billing;

import org.json.JSONObject;

/**
 * A purchase the game server verified and credited.
 */
public class PurchaseOrder {

	private final String productId;

	public PurchaseOrder(JSONObject json) {
		// optString gives an empty string, not null, when item_id is missing.
		productId = json.optString("item_id");
	}

	public String getProductId() {
		return productId;
	}
}
