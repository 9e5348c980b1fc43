package com.rentevo.galaxyempire.google.galaxy2;

/**
 * The listener is set with PlanetGoButton.setListener and receives no call for drags or releases
 * outside the button.
 */
public interface PlanetGoButtonListener {
	/**
	 * 사용자가 버튼을 눌렀을 때 호출된다.
	 * @param sender 눌린 버튼
	 */
	void onPressed(PlanetGoButton sender);
}
