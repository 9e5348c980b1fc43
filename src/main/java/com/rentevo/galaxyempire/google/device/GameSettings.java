/*
 * Holds the guide and animation state in public static fields that screens read and write
 * directly, with no locking. The values last as long as the process does and start over when it
 * restarts. Booleans default to false and the int fields to 0. serverUrls is split on commas once,
 * when the class loads, so changing the system property afterwards has no effect.
 */
package com.rentevo.galaxyempire.google.device;

/**
 * Process-wide flags of the novice-task guide and the attention animations: set where a guide
 * step starts, read and cleared by the screen that shows it. All start off.
 */
public class GameSettings {
	// server list gateways (base URLs ending in '/'), tried in this order when a request fails;
	// the setting galaxyempire.gateways points them at the machine that serves them
	public static String[] serverUrls = System.getProperty("galaxyempire.gateways",
			"http://127.0.0.1:8080/,http://127.0.0.1:8081/,http://127.0.0.1:8082/,http://127.0.0.1:8083/").split(",");

	// guide steps of the novice tasks
	public static boolean secondTargetGuide;
	public static boolean quest8Guide;
	public static boolean quest9Guide;
	public static boolean quest11Guide;
	public static boolean quest14Guide;
	public static boolean quest15Guide;
	public static boolean allianceDepotGuide;
	public static boolean speedUpGuide;
	public static boolean instantBuildHint;
	public static boolean targetHintActive;
	public static int cargoGuideStep;
	public static int rocketGuideStep;

	// what a screen opens on or points at
	public static boolean metalMineSelected;
	public static boolean solarPlantSelected;
	public static boolean shipyardSelected;
	public static boolean focusMothership;
	public static boolean focusRefugee;
	public static int animationMode;

	// attention animations, cleared once the player has followed them
	public static boolean produceAnimating;
	public static boolean produceAnimationPending;
	public static boolean settingsHighlighted;
	public static boolean toggleHintActive;
	public static boolean toggleHintShown;
}
