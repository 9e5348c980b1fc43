/*
 * Holds one unit name and its damage rate, filled through setters by Fleet.parse.
 */
package com.rentevo.galaxyempire.google.model.fleet;

public class FatalDamage {

	private String unitName;
	private long damageRate;

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public long getDamageRate() {
		return damageRate;
	}

	public void setDamageRate(long damageRate) {
		this.damageRate = damageRate;
	}
}
