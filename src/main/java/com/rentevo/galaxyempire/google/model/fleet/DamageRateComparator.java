package com.rentevo.galaxyempire.google.model.fleet;

import java.util.Comparator;

/**
 * Used by Fleet.parse to rank fatal damages. The fleet field is only stored.
 */
class DamageRateComparator implements Comparator {

	final Fleet fleet;

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareDamageRate((FatalDamage) obj1, (FatalDamage) obj2);
	}

	DamageRateComparator(Fleet gfleet) {
		fleet = gfleet;
	}

	/**
	 * A higher damage rate ranks first. Equal or lower rates compare as 0.
	 */
	public int compareDamageRate(FatalDamage gfatal, FatalDamage gfatal1) {
		if (gfatal.getDamageRate() > gfatal1.getDamageRate()) {
			return -1;
		}
		return 0;
	}
}
