/*
 * Process-wide static holder for the device, app and session fields that GiftManager.init fills.
 * buildRequest turns them into JSON request bodies, choosing the payload array by command string;
 * each array holds one object with a subset of the fields. buildBundle snapshots the fields into a
 * Bundle that crosses to RentevoGiftActivity, and restoreFromBundle writes them back there, so the
 * activity sees them even if the statics were cleared. The bundle keys must match in both methods,
 * including the spellings "macAdd" and "carriorCode". appKey and model are not carried in the
 * bundle, so in the activity they keep whatever the static fields already hold.
 */
package com.rentevo.nexus2.cpi;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftState {
	
	/**
	 * Loaded from the preferences by GiftManager.init, and checked by showButton.
	 */
	public static boolean 	    giftWallEnabled;
	
	//connect_info
	public static String 		uuid;
	public static String 		mdn;
	public static String 		udid;
	public static String 		macAddress;
	public static String 		carrier;
	public static String 		platform;
	public static String 		locale;
	public static String 		gmt;
	public static String 		startTime;
	public static String 		playTime;
	public static String 		model;
	public static String 		packageName;	
	public static String 		appKey;
	public static String 		gid;
	public static String 		saleCode;
	public static String 		marketCode;
	public static String 		appVersion;	
	
	// passed to RentevoGiftActivity as intent extras
	private static Bundle savedBundle;
	
	/**
	 * An unknown command gives an object that holds only "command" and "connect_version". The
	 * exact spelling "CPI_REQEST_OFFER" must match the string RentevoGiftActivity passes.
	 */
	public static JSONObject buildRequest(String command) 
	{
		JSONObject rootJson = new JSONObject();
		
		try 
		{
			rootJson.put("command", command);
			
			rootJson.put("connect_version", "1.0.2" );
			if( command.equals("CPI_CONNECT_INFO") ) 
			{
				rootJson.put("connect", buildConnectArray());
			} 
			else if( command.equals("CPI_REQEST_OFFER") )
			{
				rootJson.put("offer", buildOfferArray());					
			}
			else if( command.equals("CPI_REQUEST_GIFT") )
			{
				rootJson.put("gift_request", buildGiftRequestArray());		
			}
			else if( command.equals("CPI_RESULT_GIFT") )
			{
				rootJson.put("gift_result", buildGiftResultArray());					
			}
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return rootJson;
	}
	
	private static JSONArray buildConnectArray() 
	{
		JSONArray jsonArray = null;
		try 
		{
			JSONObject json = new JSONObject(); 			
			jsonArray = new JSONArray();
			// org.json's put removes the key when the value is null, so any field not yet set, for
			// example before init, is left out of the JSON.
			json.put("uuid", uuid);
			json.put("mdn", mdn);
			json.put("udid", udid);
			json.put("macadd", macAddress);
			json.put("carrier", carrier);
			json.put("os_version", platform);
			json.put("start_time", startTime);
			json.put("play_time", playTime);
			json.put("locale", locale);
			json.put("gmt", gmt);
			json.put("model", model);
			json.put("package", packageName);					
			json.put("app_key", appKey); 
			json.put("gid", gid);
			json.put("sale_code", saleCode);
			json.put("market_code", marketCode);
			json.put("app_version", appVersion);
			
			jsonArray.put(json);
		} 
		catch ( JSONException e ) 
		{
			System.out.println("+-------------------------------");
			System.out.println("|makeJson Exception\t ");
			System.out.println("+-------------------------------");			
			e.printStackTrace();
		}
		return jsonArray;
	}	
	
	private static JSONArray buildOfferArray() 
	{
		JSONArray jsonArray = null;
		try 
		{
			JSONObject json = new JSONObject();
			jsonArray = new JSONArray();
			json.put("uuid", uuid);
			json.put("mdn", mdn);
			json.put("udid", udid);
			json.put("macadd", macAddress);
			json.put("carrier", carrier);
			json.put("app_key", appKey);
			jsonArray.put(json);
		} 
		catch ( JSONException e) 
		{
			e.printStackTrace();
		}
		return jsonArray;
	}
	/**
	 * Sends the same fields as the offer array; only the top-level key, "gift_request", differs.
	 */
	private static JSONArray buildGiftRequestArray() 
	{
		JSONArray jsonArray = null;
		try 
		{
			JSONObject json = new JSONObject();
			jsonArray = new JSONArray();
			json.put("uuid", uuid);
			json.put("mdn", mdn);
			json.put("udid", udid);
			json.put("macadd", macAddress);
			json.put("carrier", carrier);
			json.put("app_key", appKey);
			jsonArray.put(json);
		} 
		catch ( JSONException e) 
		{
			e.printStackTrace();
		}
		return jsonArray;
	}	
	private static JSONArray buildGiftResultArray() 
	{
		JSONArray jsonArray = null;
		try 
		{
			JSONObject json = new JSONObject();
			jsonArray = new JSONArray();
			// The result payload carries only uuid.
			json.put("uuid", uuid);
			jsonArray.put(json);
		} 
		catch ( JSONException e) 
		{
			System.out.println("+-------------------------------");
			System.out.println("|makeJson Exception\t ");
			System.out.println("+-------------------------------");				
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	public static void buildBundle() 
	{
		
		if ( savedBundle != null ) 
		{
			savedBundle.clear();
			savedBundle = null;
		}
		
		// Replaces any earlier snapshot with a fresh Bundle.
		savedBundle = new Bundle();
		
		savedBundle.putString("uuid", uuid);
		savedBundle.putString("mdn", mdn);
		savedBundle.putString("udid", udid);
		savedBundle.putString("macAdd", macAddress);
		savedBundle.putString("carriorCode", carrier);
		savedBundle.putString("platform", platform);
		savedBundle.putString("locale", locale);
		savedBundle.putString("gmt", gmt);
		savedBundle.putString("startTime", startTime);
		savedBundle.putString("playTime", playTime);
		savedBundle.putString("gid", gid);
		savedBundle.putString("saleCode", saleCode);
		savedBundle.putString("marketCode", marketCode);
		savedBundle.putString("appVersion", appVersion);
		savedBundle.putString("packageName", packageName);
				
	}
	
	/**
	 * Null until buildBundle runs, so openGiftActivity starts the activity without extras before
	 * init.
	 */
	public static Bundle getBundle()
	{
		return savedBundle;
	}
	
	public static void restoreFromBundle( Bundle inBundle ) 
	{
		if( inBundle != null ) 
		{
			try
			{
				// getString returns null for a missing key, so a bundle without a key overwrites
				// that field with null.
				uuid = inBundle.getString("uuid");
				mdn = inBundle.getString("mdn");
				udid = inBundle.getString("udid");
				macAddress = inBundle.getString("macAdd");
				carrier = inBundle.getString("carriorCode");
				platform = inBundle.getString("platform");
				locale = inBundle.getString("locale");
				gmt = inBundle.getString("gmt");
				startTime = inBundle.getString("startTime");
				playTime = inBundle.getString("playTime");
				
				gid = inBundle.getString("gid");
				saleCode = inBundle.getString("saleCode");
				marketCode = inBundle.getString("marketCode");
				appVersion = inBundle.getString("appVersion");
				packageName = inBundle.getString("packageName");
				
				System.out.println("+GiftWall CPI ================");
				System.out.println("|Set Bundle packageName :" + packageName );
				System.out.println("+=============================");
				
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}	
}
