/*
 * Orders FatalDamage entries by damage rate for the sort in Fleet.parse.
 */
package com.rentevo.galaxyempire.google.model.fleet;

import java.util.Comparator;

class DamageRateComparator implements Comparator {

	final Fleet fleet;

	@Override
	public int compare(Object a, Object b) {
		return compareDamageRate((FatalDamage) a, (FatalDamage) b);
	}

	DamageRateComparator(Fleet fleet) {
		this.fleet = fleet;
	}

	public int compareDamageRate(FatalDamage a, FatalDamage b) {
		// Returns -1 only when a's rate is strictly higher; every other pair compares as 0.
		if (a.getDamageRate() > b.getDamageRate()) {
			return -1;
		}
		return 0;
	}
}
