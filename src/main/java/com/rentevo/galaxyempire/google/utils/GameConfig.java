package com.rentevo.galaxyempire.google.utils;

import com.rentevo.galaxyempire.google.device.StoreChannel;

/**
 * includes global settings and values of game
 */
public class GameConfig {
	public static int currentScreen = 0;

	/**
	 * Portrait defaults until the real size is known.
	 */
	public static int screenHeight = 800;
	public static int screenWidth = 480;
	public static int pendingScreen = 0;

	//User information
	public static String serverUrl = "";
	public static String userId = "";
	public static String sessionKey = "";
	public static String accountToken = "";
	private static int userLevel=0;
	private static int userRank=0;
	
	//setting
	public static boolean debugMode = false;
	public static boolean soundEnabled = true;
	
	//time
	public static long lastUpdateTime = 0;
	public static long lastRequestTime = 0;
	
	public static StoreChannel platform = StoreChannel.Rentevo_GooglePlay; 
	/**
	 * Always false; there is no offline path.
	 */
	public static boolean isOfflineMode() {
		return false;
	}
	
	/**
	 * Zero counts as unset and triggers GameHelper.refreshScreenSize() before the value is
	 * returned.
	 */
	public static int getUserLevel(){
		if(userLevel==0){
			GameHelper.refreshScreenSize();
		}
		return userLevel;
	}
	
	public static int getUserRank(){
		if(userRank==0){
			GameHelper.refreshScreenSize();
		}
		return userRank;
	}
	
	public static void setUserLevel(int level){
		userLevel = level;
	}
	
	public static void setUserRank(int rank){
		userRank = rank;
	}
	
	public static int maxSlots = 8;

}
