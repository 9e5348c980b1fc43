/*
 * Holds a unit ship's name, type and amount, read by update, which can refresh the same object
 * again. Missing keys give "" or 0.
 */
package com.rentevo.galaxyempire.google.model;

import org.json.JSONObject;

public class UnitShip {
	
	private String name;
	private long type;
	private long amount;
	
	public void update(JSONObject json) {
		this.name = json.optString("unit_ship_name");
		this.type = json.optLong("unit_ship_type");
		this.amount = json.optLong("unit_ship_amount");
	}
	
	public UnitShip(JSONObject json) {
		update(json);
	}
	
	public String getName() {
		return name;
	}
	
	public long getAmount() {
		return amount;
	}
	
	
}
