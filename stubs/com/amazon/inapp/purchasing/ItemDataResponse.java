/*
 * Stand-in for the Amazon Appstore in-app purchasing library: the answer to an item data request (no such request is sent by this stand-in).
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	/**
	 * No field is ever set here, so each getter returns null, unlike the library's filled
	 * responses.
	 */
	private String requestId;
	private ItemDataRequestStatus status;
	private Set<String> unavailableSkus;
	private Map<String, Item> itemData;

	public String getRequestId() {
		return requestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}
}
