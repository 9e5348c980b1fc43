/*
 * A mutable holder for one system detail view. It stores a type code, four text fields, and planet
 * entries keyed by an int id.
 */
package com.rentevo.galaxyempire.google.galaxy;

import java.util.HashMap;

public class SystemDetail {
	private int type;
	private String title;
	private String subtitle;
	private String summary;
	private String footer;
	private HashMap<Integer, GalaxyPlanetInfo> entries;
	
	public SystemDetail() {
		super();
		// The map is created here, so putEntry and getEntries never meet a null map.
		this.entries = new HashMap<Integer, GalaxyPlanetInfo>();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * Returns the live map, so changes the caller makes show up in this object.
	 */
	public HashMap<Integer, GalaxyPlanetInfo> getEntries() {
		return entries;
	}

	/**
	 * An id that is already present is overwritten, so the last entry put for an id wins.
	 */
	public void putEntry(int id, GalaxyPlanetInfo planet) {
		this.entries.put(id, planet);
	}
}
