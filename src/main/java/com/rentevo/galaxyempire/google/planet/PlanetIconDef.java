/*
 * Plain holder for an icon's type, index and the animation names for its normal, highlighted and
 * selected states; the highlighted and selected names have setters but no getters here.
 */
package com.rentevo.galaxyempire.google.planet;

public class PlanetIconDef {
	private int iconType;
	private int iconIndex;
	private String iconAnimationName;				//normal
	private String highlightedAnimationName;
	private String selectedAnimationName;

	
	public int getIconType() {
		return iconType;
	}
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	public int getIconIndex() {
		return iconIndex;
	}
	public void setIconIndex(int iconIndex) {
		this.iconIndex = iconIndex;
	}
	public String getIconAnimationName() {
		return iconAnimationName;
	}
	public void setIconAnimationName(String iconAnimationName) {
		this.iconAnimationName = iconAnimationName;
	}
	public void setHighlightedAnimationName(String highlightedAnimationName) {
		this.highlightedAnimationName = highlightedAnimationName;
	}
	public void setSelectedAnimationName(String selectedAnimationName) {
		this.selectedAnimationName = selectedAnimationName;
	}
}
