/*
 * Holds the device and app details sent to the news server and decides what to do with each server
 * reply. A connect reply carrying IS_UPDATE either opens the update interstitial, reuses the
 * cached news JSON, or triggers a data request. The later data reply, which lacks IS_UPDATE, is
 * cached in preferences and handed to NewsSaveTask. The lastUpdate field carries the server's
 * timestamp from the connect reply to the data reply, so the two must be handled in that order.
 * Banner images are kept as PNG files in the app's private files directory, and all preferences
 * live in one store named GvNews.
 */
package com.rentevo.lib.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.util.StringCodec;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsData {

	/**
	 * Created lazily on the first getInstance call and shared by NewsBanner and both tasks.
	 */
	private static NewsData instance = null;
	
	private Context context;
	public String appId;
	public String appVersion;
	public String impression;
	public String uuid;
	public String mcc;
	public String mnc;
	public String platformType;
	public String phoneModel;
	public String language;
	public String resolution;
	public String pNumber;
	public String udid;
	
	/**
	 * Timestamp from the latest connect reply; it is saved as GvNewsLastUpdate only when the data
	 * reply arrives.
	 */
	private String lastUpdate;
	
	/**
	 * One buffer reused by all three build methods; each clears it first, and the returned String
	 * is a separate copy.
	 */
	private StringBuffer paramBuffer;

	public static NewsData getInstance()
	{
		if (instance == null)
			instance = new NewsData();
		
		return instance;
	}
	
	/**
	 * Must run before any other method, since the preference and file helpers all go through the
	 * stored context.
	 */
	public void init(Context context, String appId, String appVersion,
			String devicePlatform, String resolution)
	{
		
		this.context = context;
		this.appId = appId;
		this.appVersion = appVersion;
		this.uuid = DeviceInfo.getUuid(this.context);
		this.phoneModel = DeviceInfo.getPhoneModel();
		this.platformType = devicePlatform;
		// Phone number and device id are stored in StringCodec-encoded form, and that form is what
		// the params carry.
		this.pNumber = StringCodec.encode(DeviceInfo.getPhoneNumber(this.context).getBytes());
		this.udid = StringCodec.encode(DeviceInfo.getUdid(this.context).getBytes());
		
		String mmnc = DeviceInfo.getNetworkOperator(this.context);
		int len = mmnc.length();
		// An operator string longer than four characters splits into the first three as mcc and
		// the last two as mnc, so "45005" gives "450" and "05"; anything shorter sets both to "0".
		if ( len > 4 )
		{
			this.mcc = mmnc.substring( 0, 3 );
			this.mnc = mmnc.substring( (len) - 2, len );
		}
		else
		{
			this.mcc = "0";
			this.mnc = "0";
		}	
		
		this.language = DeviceInfo.getLanguage(this.context);
		this.resolution = resolution;
	}

	/**
	 * Kept as given, including null, which buildImpressionParams then appends as the text "null".
	 */
	public void setImpressionLog(String imp)
	{
		DeviceInfo.log("======================");
		DeviceInfo.log("|setImpressionLog: " + imp);
		DeviceInfo.log("======================");
		impression = imp;
	}
	
	/**
	 * Handles the reply of either NewsNetTask request; a null reply, from a network failure or an
	 * unknown action, falls back to the cached JSON or to a placeholder object.
	 */
	public void setNewsData(String result)
	{
		JSONObject data;
		try {
			String jsonString;
			if( result == null )
			{
				jsonString = this.getPrefString("GvNewsData");
				if( jsonString != null )
				{
					DeviceInfo.log("+-------------------------------");
					DeviceInfo.log("|GvNewsDataManager: setNewsData: Net Data is null so load saved JSON Data");
					DeviceInfo.log("+-------------------------------");
				}
				else
				{
					// The placeholder has no IS_UPDATE key, so it takes the save branch below: it
					// is cached as GvNewsData and passed to NewsSaveTask.
					jsonString = "{empty:empty}";
				}
			}
			else
				jsonString = result;
			
			if( jsonString.equals("empty") == true ) // a bare "empty" reply is not a JSON object
				jsonString = "{empty:empty}";
			
			data = new JSONObject( jsonString );
						
			if( data != null)
			{
				// Only the connect reply carries IS_UPDATE; a data reply goes to the else branch.
				if( data.has("IS_UPDATE"))
				{
					DeviceInfo.log("+-------------------------------");
					DeviceInfo.log("|GvNewsDataManager: onPostExecute: " + data.toString(5));
					DeviceInfo.log("+-------------------------------");
					
					//reset last update if the language or the app version changed
					String prevLanguage = this.getPrefString("LastLanguage");
					String appVerForNews = this.getPrefString("appVersionForNews");
					if( appVerForNews == null )
						appVerForNews = "0.0.0";
					
					// A missing or changed language, or an app version that differs from the one
					// stored with the cache, forces the timestamp to "0" so the compare below
					// fails and fresh data is requested.
					if( prevLanguage == null || !prevLanguage.equals( language ) || !GameConfig.getAppVersion().equals( appVerForNews ))
					{
						DeviceInfo.log("+-------------------------------");
						DeviceInfo.log("|GvNewsDataManager: reset GV_NEWS_LAST_UPDATE: ");
						DeviceInfo.log("+-------------------------------");
						this.savePrefString("GvNewsLastUpdate", "0");
					}
					
					// Any value other than "0" replaces normal news handling with the
					// interstitial; NAME, DESCRIPTION and TARGET_URL must all be present, or
					// getString throws after finishRequested is already set and no activity
					// starts.
					if( !data.getString("IS_UPDATE").equals("0"))
					{
						DeviceInfo.log("+-------------------------------");
						DeviceInfo.log("| !!! Need Application Update !!!");
						DeviceInfo.log("+-------------------------------");
						// Open Interstitial Page.
						GvActivity.finishRequested = true;
				    	Intent i = new Intent( context, GvInterstitialActivity.class);
				    	i.putExtra("IS_UPDATE", data.getString( "IS_UPDATE" ));
				    	i.putExtra("NAME", data.getString( "NAME" ));
				    	i.putExtra("DESCRIPTION", data.getString( "DESCRIPTION" ));
				    	i.putExtra("TARGET_URL", data.getString( "TARGET_URL" ));
				    	
				    	// Without a live activity the intent is built but never started, while
				    	// finishRequested stays set.
				    	if( GvActivity.myActivity != null)
				    		GvActivity.myActivity.startActivityForResult(i, 22229);
					}
					else
					{
						String lastUpdate = this.getPrefString( "GvNewsLastUpdate" );
						this.lastUpdate = data.getString( "LAST_UPDATE" );
						
						// A timestamp equal to the stored one means the cache is current; if the
						// cache itself is missing, nothing further runs and newsReady stays false.
						if( lastUpdate != null && lastUpdate.equals( this.lastUpdate ))
						{
							String savedData = this.getPrefString("GvNewsData");
							if( savedData != null )
							{
								JSONObject jsonData = new JSONObject( savedData );
								DeviceInfo.log("+-------------------------------");
								DeviceInfo.log("|GvNewsDataManager: onPostExecute: Saved Data Loaded" + jsonData.toString(5));
								DeviceInfo.log("+-------------------------------");
								
								NewsSaveTask newsSaveTask = new NewsSaveTask();
								newsSaveTask.execute( new JSONObject[] { jsonData } );
							}
						}
						else
						{
							// Stored before the request so the next connect can detect a language
							// change.
							this.savePrefString("LastLanguage", language); // save language type for diff.
							new NewsNetTask().execute( new String[] { "NEWS_DATA_REQUEST"});
						}
					}
				}
				else
				{
					// Data reply: stores the JSON, the timestamp kept from the connect reply and
					// the current app version, which the next connect compares against.
					this.savePrefString("GvNewsData", data.toString());
					this.savePrefString("GvNewsLastUpdate", lastUpdate);
					this.savePrefString("appVersionForNews", GameConfig.getAppVersion()); // save game version for diff.
					
					DeviceInfo.log("+-------------------------------");
					DeviceInfo.log("|GvNewsDataManager: onPostExecute: New Data Saved" + data.toString(5));
					DeviceInfo.log("+-------------------------------");
					
					NewsSaveTask newsSaveTask = new NewsSaveTask();
					newsSaveTask.execute( new JSONObject[] { data } );
				}
			}
			
		} catch (JSONException e) {
			// Any JSON failure, such as a missing LAST_UPDATE, ends handling here with no task
			// started, so newsReady is not set.
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks only in the app's private files directory, where savePngFile writes.
	 */
	public boolean hasPngFile(String fileName) {
		boolean isFileExist = false;

		File baseFolder = this.context.getFilesDir();
		if (baseFolder != null) {
			File imgFile = new File(baseFolder, fileName);
			if (imgFile.exists() == true)
				isFileExist = true;
		}

		return isFileExist;
	}

	public void removePngFile(String fileName) {
		
		DeviceInfo.log("+-------------------------------");
		DeviceInfo.log("|\tremovePngFile\t " + fileName);
		DeviceInfo.log("+-------------------------------");
		
		File baseFolder = this.context.getFilesDir();
		if (baseFolder != null) {
			File imgFile = new File(baseFolder, fileName);
			if (imgFile.exists() == true)
				imgFile.delete();
		}
	}

	/**
	 * Returns 0 on success or -99 when the file cannot be opened or written; the quality value 90
	 * has no effect because PNG is lossless.
	 */
	public int savePngFile(Bitmap targetBitmap, String fileName) {
		int ret = 0;
		
		DeviceInfo.log("+-------------------------------");
		DeviceInfo.log("|\tsavePngFile\t " + fileName);
		DeviceInfo.log("+-------------------------------");

		try
		{
			// MODE_PRIVATE overwrites any existing file of the same name.
			FileOutputStream fileOutputStream = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			
			targetBitmap.compress(Bitmap.CompressFormat.PNG, 90, bufferedOutputStream);
			
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			fileOutputStream.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			ret = -99;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ret = -99;
		}		
		
		return ret;
	}

	/**
	 * Returns null when the file is absent or cannot be decoded.
	 */
	public Bitmap loadPngFile(String fileName) {
		Bitmap bitmap = null;

		File baseFolder = this.context.getFilesDir();
		if (baseFolder != null) {
			File imgFile = new File(baseFolder, fileName);

			if (imgFile.exists() == true) {
				DeviceInfo.log("+-------------------------------");
				DeviceInfo.log("|\tloadPngFile\t" + fileName);
				DeviceInfo.log("+-------------------------------");
				
				bitmap = BitmapFactory.decodeFile(imgFile.getPath());
			}
		}

		return bitmap;
	}

	public void savePrefString(String key, String value) {

		// Every preference helper uses the GvNews store obtained through C2dmRegistry; commit
		// writes synchronously before returning.
		SharedPreferences.Editor editor = C2dmRegistry.getInstance().getEditor(this.context, "GvNews");
		editor.putString( key, value );
		editor.commit();
	}

	public String getPrefString(String key) {

		SharedPreferences prefs = C2dmRegistry.getInstance().getPreferences(this.context, "GvNews");
		// Null marks a missing key, which setNewsData relies on to detect a first run.
		return prefs.getString(key, null);
	}

	public void removePref(String key) {

		SharedPreferences.Editor editor = C2dmRegistry.getInstance().getEditor(this.context, "GvNews");
		editor.remove(key);
		editor.commit();
	}
	
	public void savePrefInt(String key, int value) {

		SharedPreferences.Editor editor = C2dmRegistry.getInstance().getEditor(this.context, "GvNews");
		editor.putInt( key, value );
		editor.commit();
	}

	public int getPrefInt(String key) {

		SharedPreferences prefs = C2dmRegistry.getInstance().getPreferences(this.context, "GvNews");
		// Returns 0 for a missing key.
		return prefs.getInt(key, 0);
	}	
	
	/**
	 * Params for the connect request, with TYPE 1 and the impression count; values are appended as
	 * they are, so a null field appears as the text "null".
	 */
	public String buildImpressionParams()
	{
		if( paramBuffer == null)
		paramBuffer = new StringBuffer();
		
		int len = paramBuffer.length();
		paramBuffer.delete(0, len );
		paramBuffer.append("APP_ID=").append(appId);
		paramBuffer.append("&APP_VER=").append(appVersion);
		paramBuffer.append("&UUID=").append(uuid);
		paramBuffer.append("&MCC=").append(mcc);
		paramBuffer.append("&MNC=").append(mnc);
		paramBuffer.append("&PLATFORM_TYPE=").append(platformType);
		paramBuffer.append("&PHONE_MODEL=").append(phoneModel);
		paramBuffer.append("&LANGUAGE=").append(language);
		paramBuffer.append("&IMPRESSION=").append(impression);
		paramBuffer.append("&P_NUMBER=").append(pNumber);
		paramBuffer.append("&UDID=").append(udid);
		paramBuffer.append("&TYPE=").append(1);
		paramBuffer.append("&DEVICE_TYPE=").append(1);
		paramBuffer.append("&RESOLUTION=").append( resolution );
				
		return paramBuffer.toString();
	}
	
	/**
	 * Params for the data request: the same device fields as the connect request but without
	 * IMPRESSION and TYPE.
	 */
	public String buildRequestParams()
	{
		if( paramBuffer == null)
		paramBuffer = new StringBuffer();
		
		int len = paramBuffer.length();
		paramBuffer.delete(0, len );
		paramBuffer.append("APP_ID=").append(appId);
		paramBuffer.append("&APP_VER=").append(appVersion);
		paramBuffer.append("&UUID=").append(uuid);
		paramBuffer.append("&MCC=").append(mcc);
		paramBuffer.append("&MNC=").append(mnc);
		paramBuffer.append("&PLATFORM_TYPE=").append(platformType);
		paramBuffer.append("&PHONE_MODEL=").append(phoneModel);
		paramBuffer.append("&LANGUAGE=").append(language);
		paramBuffer.append("&RESOLUTION=").append( resolution );
		paramBuffer.append("&P_NUMBER=").append(pNumber);
		paramBuffer.append("&UDID=").append(udid);
		paramBuffer.append("&DEVICE_TYPE=").append(1);
		
		return paramBuffer.toString();
	}
	
	/**
	 * Like the data request params but with TYPE 2 and no APP_VER; the fields are read through
	 * getInstance.
	 */
	public String buildDetailParams(){
		
		if( paramBuffer == null)
			paramBuffer = new StringBuffer();
			
		int len = paramBuffer.length();
		paramBuffer.delete(0, len );
		paramBuffer.append("APP_ID=").append(getInstance().appId);
		paramBuffer.append("&UUID=").append(getInstance().uuid);
		paramBuffer.append("&MCC=").append(getInstance().mcc);
		paramBuffer.append("&MNC=").append(getInstance().mnc);
		paramBuffer.append("&PLATFORM_TYPE=").append(getInstance().platformType);
		paramBuffer.append("&PHONE_MODEL=").append(getInstance().phoneModel);
		paramBuffer.append("&LANGUAGE=").append(getInstance().language);
		paramBuffer.append("&RESOLUTION=").append( getInstance().resolution );
		paramBuffer.append("&P_NUMBER=").append(getInstance().pNumber);
		paramBuffer.append("&UDID=").append(getInstance().udid);
		paramBuffer.append("&TYPE=").append(2);
		paramBuffer.append("&DEVICE_TYPE=").append(1);
		
		return paramBuffer.toString();
	}
}
