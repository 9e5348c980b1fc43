/*
 * Declares a single method, which takes the bar's visibility as an int.
 */
package com.ralnevan.android.notification;

/**
 * What a screen with the platform menu bar lets the game change about the bar.
 */
public interface MenuBarController {
	public void setRalnevanToolbarVisibility(int visibility);
}
