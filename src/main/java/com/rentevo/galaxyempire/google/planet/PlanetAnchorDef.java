/*
 * Plain holder for one anchor point on a planet layout: planet type, anchor index, x and y
 * position in points, a vertex z value, anchor type and subtype, and a minimum client version.
 * PlanetDef keeps these keyed by anchor index.
 */
package com.rentevo.galaxyempire.google.planet;

public class PlanetAnchorDef {
	private int planetType;  			//행성 타입
	private int planetAnchorIndex;
	private float anchorX; 			// (point 좌표)
	private float anchorY; 			// (point 좌표)
	private float anchorVertexZ;
	private int anchorType;
	private int anchorSubtype;
	private int minClientVersion;	//최소 클라이언트 버전
	
	

	@Override
	public String toString() {
        // Floats print with two decimals, so an anchorX of 12.5 shows as 12.50; the output spans
        // two lines.
        return String.format("[PlanetAnchorDef] planet_type: %d, planet_anchor_index: %d, anchor_x_in_point: %.2f, anchor_y_in_point: %.2f\n" +
        						"anchor_vertex_z: %.2f, anchor_type: %d, anchor_subtype: %d, min_client_version: %d",
        planetType,planetAnchorIndex,anchorX,anchorY,anchorVertexZ,anchorType,anchorSubtype,minClientVersion);
    }
	
	

	/**
	 * Type, subtype and minimum version have setters only and are read back through toString.
	 */
	public void setAnchorType(int anchorType) {
		this.anchorType = anchorType;
	};
	public void setAnchorSubtype(int anchorSubtype) {
		this.anchorSubtype = anchorSubtype;
	};
	public void setMinClientVersion(int minClientVersion) {
		this.minClientVersion = minClientVersion;
	};

	
	
	public int getPlanetType() {
		return planetType;
	}

	public void setPlanetType(int planetType) {
		this.planetType = planetType;
	}

	public int getPlanetAnchorIndex() {
		return planetAnchorIndex;
	}

	public void setPlanetAnchorIndex(int planetAnchorIndex) {
		this.planetAnchorIndex = planetAnchorIndex;
	}

	public float getAnchorX() {
		return anchorX;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	public float getAnchorVertexZ() {
		return anchorVertexZ;
	}

	public void setAnchorVertexZ(float anchorVertexZ) {
		this.anchorVertexZ = anchorVertexZ;
	}
	

}
