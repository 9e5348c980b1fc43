/*
 * Describes one store purchase order: ids, item, user, serial number, dates, success and closed
 * flags, payload and store channel, all settable. The two-argument constructor fills in the order
 * id and payload and takes the user name and channel from game state, and toString gives a
 * one-line summary.
 */
package com.rentevo.galaxyempire.google.model;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;

public class PaymentOrder {
	private String orderId;
	private String itemId;
	private String itemName;
	private String userName;
	private String serialNumber;
	private String createDate;
	private String closeDate;
	private boolean isSuccessed;
	private boolean isClosed;
	private String payload;
	private StoreChannel productChannel;

	/**
	 * Text fields start empty and flags start false, so toString shows blanks for these; itemId,
	 * payload and productChannel stay null.
	 */
	public PaymentOrder() {
		orderId = "";
		userName = "";
		itemName = "";
		serialNumber = "";
		isSuccessed = false;
		isClosed = false;
		createDate = "";
		closeDate = "";
	}

	public PaymentOrder(String orderID, String payUrl) {
		// Runs the defaults first, so fields not set below keep their empty values.
		this();
		orderId = orderID;
		payload = payUrl;
		// Reads the current username through the BuildingEffects singleton's game context, which
		// must be available when this constructor runs.
		userName = BuildingEffects.getInstance().getGameContext().getUsername();
		// Stores the reference GL holds now; reassigning GameConfig.platform later does not change
		// this order.
		productChannel = GameConfig.platform;
	}

	@Override
	public String toString() {
		// productChannel.toString() is called directly, so a channel must be set before this runs.
		// itemId and payload are left out, and the string ends with a newline.
		return String
				.format("orderId: %s, itemName: %s, userName: %s, productChannel: %s, serialNum: %s, isSuccessed: %s, isClosed: %s, createDate: %s, closeDate: %s \n",
						orderId, itemName, userName,
						productChannel.toString(), serialNumber,
						String.valueOf(isSuccessed), String.valueOf(isClosed),
						createDate, closeDate);
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public StoreChannel getProductChannel() {
		return productChannel;
	}

	public void setProductChannel(StoreChannel productChannel) {
		this.productChannel = productChannel;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPayload() {
		return payload;
	}

	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}

	public void setSuccessed(boolean isSuccessed) {
		this.isSuccessed = isSuccessed;
	}

	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

}
