package com.rentevo.galaxyempire.google.platform.rentevo;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Keeps at most one gift JSON string, under gift_json_data in the ge_config preferences. All
 * methods need GameHelper.activity to be non-null.
 */
public class GiftStorage {

	
	// Gift Data를 저장하고, 보내길 재시도할것인가?
	public static boolean enabled = false;
	
	
	/**
	 * 저장되어 있는 이전 선물 Data 1개를 전송한다.
	 */
	public static void resendSavedGift() {
		
		// Nothing is sent when the feature is off or nothing is stored.
		if(enabled) {
			
			// 이전에 전송하고 남은 데이터가 있으면 전송한다.
			String giftJsonData = loadSavedGift();
			if(giftJsonData != null) {
				
				CpiGiftPollingThread resendThread = new CpiGiftPollingThread(giftJsonData);
				
				resendThread.start();
				
			} 
		}
	}
	
	/**
	 * 새로 추가된 선물 Data 1개를 전송한다.
	 */
	public static void sendGift(String giftData) {
		
		// Starts a new CpiGiftPollingThread on every call, including for duplicate data.
		if(enabled) {
			
			CpiGiftPollingThread resendThread = new CpiGiftPollingThread(giftData);
			
			resendThread.start();
			
		}
	}
	
	/**
	 * 저장되어 있는 선물 Data를 읽는다.
	 * @return 선물 Json Data String
	 */
	private static String loadSavedGift() {
		
		String giftJsonData = null;
		
		SharedPreferences appState = GameHelper.activity.getSharedPreferences("ge_config", Context.MODE_PRIVATE);
		
		giftJsonData = appState.getString("gift_json_data", null);
		
		if(giftJsonData == null) {
			
			return null;
			
		} else {
			
			// An empty stored string counts as no gift, the same as a missing key.
			if(giftJsonData.equals("")) {
				giftJsonData = null;
			} 
			
		}
		
		return giftJsonData;
	}
	
	/**
	 * 저장되어 있는 선물 Data를 삭제한다.
	 */
	public static void clearSavedGift() {
		
		SharedPreferences prefs = GameHelper.activity.getSharedPreferences("ge_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// clear() removes every key in ge_config, not only gift_json_data.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 새로 얻어진 선물 data를 저장한다.
	 */
	public static void saveGift(String giftInfo) {
		
		SharedPreferences appState = GameHelper.activity.getSharedPreferences("ge_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appState.edit();
		editor.putString("gift_json_data", giftInfo);
		
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}
}
