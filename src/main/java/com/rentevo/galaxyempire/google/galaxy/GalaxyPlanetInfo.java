/*
 * A plain holder for one planet slot, filled through setters from one table row. Its getters use
 * the scene's names: getX and getY return the anchor point, getIndex returns the anchor index, and
 * getSortKey returns the vertex z. Fields start at 0 or false, and the setters store values
 * without checks.
 */
package com.rentevo.galaxyempire.google.galaxy;

/**
 * One planet slot of a system type (a row of system_anchor_def). SystemDetail keeps these keyed by
 * their anchor index, which is also the planet position in the system.
 */
public class GalaxyPlanetInfo {
	private int systemType;
	private int anchorIndex;
	private float anchorX;			// point coordinates
	private float anchorY;
	private float vertexZ;
	private int anchorType;
	private int anchorSubtype;
	private int minClientVersion;
	private float orbitRadius;		// written by SystemMapScene when it lays the planets out
	private boolean visible;		// the slot's debris marker; SystemMapScene sets its own from the planet

	public int getSystemType() {
		return systemType;
	}

	public void setSystemType(int systemType) {
		this.systemType = systemType;
	}

	public int getAnchorIndex() {
		return anchorIndex;
	}

	public void setAnchorIndex(int anchorIndex) {
		this.anchorIndex = anchorIndex;
	}

	/**
	 * The anchor index, under the name the scene uses for the planet position.
	 */
	public int getIndex() {
		// Reads the same field as getAnchorIndex, so setAnchorIndex changes both.
		return anchorIndex;
	}

	public float getX() {
		return anchorX;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	public float getY() {
		return anchorY;
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	public void setVertexZ(float vertexZ) {
		this.vertexZ = vertexZ;
	}

	/**
	 * The draw order key: planets are added to the scene by ascending vertex z.
	 */
	public float getSortKey() {
		// For example, slots with vertex z 2.0, -1.0 and 0.5 are added in the order -1.0, 0.5,
		// 2.0.
		return vertexZ;
	}

	public void setAnchorType(int anchorType) {
		this.anchorType = anchorType;
	}

	public void setAnchorSubtype(int anchorSubtype) {
		this.anchorSubtype = anchorSubtype;
	}

	public void setMinClientVersion(int minClientVersion) {
		this.minClientVersion = minClientVersion;
	}

	public void setOrbitRadius(float orbitRadius) {
		this.orbitRadius = orbitRadius;
	}

	public boolean isVisible() {
		return visible;
	}
}
