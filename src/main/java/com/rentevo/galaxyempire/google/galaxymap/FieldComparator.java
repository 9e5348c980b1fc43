/*
 * Orders GalaxyPlanetInfo values by ascending getSortKey(), returning 1, -1 or 0 from explicit
 * comparisons, so equal keys give 0 and no subtraction can overflow.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import com.rentevo.galaxyempire.google.galaxy.GalaxyPlanetInfo;

import java.util.Comparator;

class FieldComparator implements Comparator<GalaxyPlanetInfo> {

	final SystemMapScene systemMapScene;

	FieldComparator(SystemMapScene systemmapscene) {
		systemMapScene = systemmapscene;
	}

	public int compareFields(GalaxyPlanetInfo field, GalaxyPlanetInfo field1) {
		return field.getSortKey() > field1.getSortKey() ? 1 : field.getSortKey() < field1.getSortKey() ? -1 : 0;
	}

	public int compare(GalaxyPlanetInfo field, GalaxyPlanetInfo field1) {
		return compareFields(field, field1);
	}

}
