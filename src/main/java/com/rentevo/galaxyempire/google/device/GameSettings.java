package com.rentevo.galaxyempire.google.device;

/**
 * Process-wide flags of the novice-task guide and the attention animations: set where a guide
 * step starts, read and cleared by the screen that shows it. All start off.
 */
public class GameSettings {
	// server list hosts, tried in this order when a request fails
	public static String[] serverUrls = { "http://gateway.example/", "http://gateway1.example/",
			"http://gateway2.example/", "http://gateway3.example/" };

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
	public static boolean radarTaskPending;
	public static int quest7Stage;
	public static int quest13Stage;
	public static int cargoGuideStep;
	public static int rocketGuideStep;
	public static int buildTutorialType = -1;
	public static int researchTutorialType = -1;

	// what a screen opens on or points at
	public static boolean showBaseBuildings;
	public static boolean metalMineSelected;
	public static boolean solarPlantSelected;
	public static boolean shipyardSelected;
	public static boolean focusMothership;
	public static boolean focusRefugee;
	public static int fleetEntryType;
	public static int animationMode;

	// attention animations, cleared once the player has followed them
	public static boolean produceAnimating;
	public static boolean produceAnimationPending;
	public static boolean settingsHighlighted;
	public static boolean settingAnimationPending;
	public static boolean toggleHintActive;
	public static boolean toggleHintShown;
	public static boolean buttonAnimEnabled;
	public static boolean storeBlinkEnabled;
	public static boolean storeButtonAnimEnabled;
	public static boolean highlightBuyButton;
	public static boolean glowEnabled;
}
