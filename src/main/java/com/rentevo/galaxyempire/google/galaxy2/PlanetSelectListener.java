/*
 * Callback for a GalaxyCursor reporting that a planet was selected.
 */
package com.rentevo.galaxyempire.google.galaxy2;

public interface PlanetSelectListener {
	void onSelected(GalaxyCursor sender);
}
