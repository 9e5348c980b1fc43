/*
 * Holds process-wide game settings as mutable static fields: screen dimensions, device details,
 * hardware figures and the store channel. The used screen width and height are filled lazily. A
 * getter that finds 0 calls GameHelper.refreshScreenSize() and then returns whatever the field
 * holds, so it still returns 0 if that refresh stores nothing through the setters.
 */
package com.rentevo.galaxyempire.google.utils;

import com.rentevo.galaxyempire.google.device.StoreChannel;

/**
 * includes global settings and values of game
 */
public class GameConfig {
	public static int screenLongSide = 0;

	/**
	 * These 800 by 480 defaults apply until other code overwrites the fields.
	 */
	public static int screenHeight = 800;
	public static int screenWidth = 480;
	public static int screenShortSide = 0;

	//Device information
	public static String screenSize = "";
	public static String sdkVersion = "";
	public static String phoneModel = "";
	public static String language = "";
	private static int usedScreenHeight=0;
	private static int usedScreenWidth=0;
	
	//device state
	public static boolean lowMemoryDevice = false;
	public static boolean firstEntry = true;
	
	//hardware
	public static long cpuRate = 0;
	public static long memory = 0;
	
	public static StoreChannel platform = StoreChannel.Rentevo_GooglePlay; 
	/**
	 * Always reports online mode for this build.
	 */
	public static boolean isOfflineMode() {
		return false;
	}
	
	public static int getUsedScreenHeight(){
		if(usedScreenHeight==0){
			GameHelper.refreshScreenSize();
		}
		return usedScreenHeight;
	}
	
	public static int getUsedScreenWidth(){
		if(usedScreenWidth==0){
			GameHelper.refreshScreenSize();
		}
		return usedScreenWidth;
	}
	
	public static void setUsedScreenHeight(int height){
		usedScreenHeight = height;
	}
	
	public static void setUsedScreenWidth(int width){
		usedScreenWidth = width;
	}
	
	public static int sdkInt = 8;

}
