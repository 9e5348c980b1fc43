/*
 * Orders PlanetAnchorDef values by ascending anchor vertex Z, so sorting with it puts lower-Z
 * anchors first; compare delegates to compareValues, which returns 1, -1 or 0.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import com.rentevo.galaxyempire.google.planet.PlanetAnchorDef;

import java.util.Comparator;

class ValueComparator implements Comparator<PlanetAnchorDef> {

	final PlanetScene planetScene;

	ValueComparator(PlanetScene planetscene) {
		planetScene = planetscene;
	}

	public int compareValues(PlanetAnchorDef anchor1, PlanetAnchorDef anchor2) {
		return anchor1.getAnchorVertexZ() > anchor2.getAnchorVertexZ() ? 1
				: anchor1.getAnchorVertexZ() < anchor2.getAnchorVertexZ() ? -1
						: 0;
	}

	public int compare(PlanetAnchorDef anchor1, PlanetAnchorDef anchor2) {
		return compareValues(anchor1, anchor2);
	}

}
