package com.ralnevan.android.social.cn;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class provides access to GPS data and methods for GPS related social
 * network interaction.
 */
public class LBS {
	public static interface OnUpdateLocationComplete {
		/**
		 * A callback interface which the success event will be fired to notify the caller. This 
		 * callback function is triggered when the operation completes successfully.
		 * 
		 * @param users
		 *            result list of the operation.
		 */
		public void onSuccess(ArrayList users);

		/**
		 * A callback interface which the error event will be fired to notify the
		 * caller. This callback function is triggered when the operation
		 * completes with an error.
		 * 
		 * @param error
		 *            An instance of Error.
		 */
		public void onError(Error error);
	}

	public static interface OnGetNearbyUsersComplete {
		/**
		 * A callback interface which the success event will be fired to notify the caller. This 
		 * callback function is triggered when the operation completes successfully.
		 * 
		 * @param users
		 *            list of nearby users.
		 * @param pagingResult
		 *            paging result of this operation.
		 */
		public void onSuccess(ArrayList users,
				PagingResult pagingResult);

		/**
		 * A callback interface which the error event will be fired to notify the
		 * caller. This callback function is triggered when the operation
		 * completes with an error.
		 * 
		 * @param error
		 *            An instance of Error.
		 */
		public void onError(Error error);
	}
	
	public static interface OnGetLocationComplete{
	    /**
	     * A callback interface which the success event will be fired to notify 
	     * the caller. This callback function is triggered when the operation 
	     * completes successfully.
	     *
	     * @param location 
	     *			Retrieved location
	     */
	    public void onSuccess (Location location);
	    /**
	     * A callback interface which the error event will be fired to notify the caller. 
	     * This callback function is triggered when the operation completes with an error.
	     * 
	     * @param error An instance of Error.
	     */
	    public void onError	(Error error);

	}
	

	// Namespace
	private static final String NAMESPACE = "Social.Common.LBS";

	// Tag
	private static final String TAG = "LBS";
	
	
	/**
	 * All state is static and shared by every caller. Only one getLocation callback and one
	 * updateLocation callback are held at a time, and a later call replaces the earlier one.
	 * location keeps the last fix received.
	 */
	static Location location;
	static  OnUpdateLocationComplete onComplete;
	static  OnGetLocationComplete onComplete_;

	/**
	 * Each flag records whether its listener is registered with LocationManager. getLocation uses
	 * them to avoid registering twice, and getLocationListeners uses them to choose what to
	 * return. Every removeUpdates is paired with clearing its flag.
	 */
	static boolean networkLBSListened = false;
	static boolean gpsLBSListened = false;

	static LocationListener networkListener = new LocationListener() {
		// The first fix from either provider answers the request. Both listeners are then
		// unregistered, so later fixes are not delivered until getLocation is called again.
		public void onLocationChanged(Location loc) {
			location = loc;
			
			//Set location complete call back use location retrieved from network
			synchronized(onComplete_){
				 onComplete_.onSuccess(location);
			}
			
			
			LocationManager locationManager = (LocationManager) ActivityStorage
					.getInstance().getCurrent()
					.getSystemService(Context.LOCATION_SERVICE);

			// GPS is removed only when it is flagged, while network removal is unconditional.
			if (gpsLBSListened) {
				locationManager.removeUpdates(gpsListener);
				gpsLBSListened = false;
			}
			locationManager.removeUpdates(networkListener);
			networkLBSListened = false;
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();

			// Altitude and accuracy fall back to 0 when the fix lacks them. They are used only for
			// this log line.
			double altitude = 0;
			
			float accuracy = 0;
			
			if (loc.hasAltitude()) {
				altitude = loc.getAltitude();
			} 

			if (loc.hasAccuracy()){
				accuracy = loc.getAccuracy();
			}

			String msg = "latitude:" + latitude + ", longitude:" + longitude
					+ ", altitude:" + altitude + ", accuracy:" + accuracy;
			MLog.d(TAG, msg);
			return;
		}

		// If GPS is still listening, only the network listener is dropped and the request waits on
		// GPS. Otherwise code -3 is reported and the network listener is dropped as well.
		public void onProviderDisabled(String provider) {
			MLog.d(TAG, "Provider " + provider + " Disabled");
			LocationManager locationManager = (LocationManager) ActivityStorage
					.getInstance().getCurrent()
					.getSystemService(Context.LOCATION_SERVICE);

			if (gpsLBSListened) {
				locationManager.removeUpdates(networkListener);
				networkLBSListened = false;
			} else {
				//Call back the get location callback, and the update callback if set, when no other provider is listened
				synchronized(onComplete_){
					Error error = new Error();
					
					error.setCode(-3);
					error.setDescription("Location Provider GPS disabled and NETWORK just not disabled");
					onComplete_.onError(error);
					if (onComplete != null) {
						onComplete.onError(error);
					}
				}
				locationManager.removeUpdates(networkListener);
				networkLBSListened = false;
			}
		}

		public void onProviderEnabled(String provider) {
			MLog.d(TAG, "Provider " + provider + " Enabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};


	static LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location loc) {
			location = loc;
			
			
			//Set location complete call back use location retrieved from GPS
			synchronized(onComplete_){
				 onComplete_.onSuccess(location);
			}
			
			LocationManager locationManager = (LocationManager) ActivityStorage
					.getInstance().getCurrent()
					.getSystemService(Context.LOCATION_SERVICE);

			locationManager.removeUpdates(networkListener);
			locationManager.removeUpdates(gpsListener);
			networkLBSListened = false;
			gpsLBSListened = false;
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();

			double altitude = 0;
			float accuracy = 0;
			
			if (loc.hasAltitude()) {
				altitude = loc.getAltitude();
			} 

			if (loc.hasAccuracy()){
				accuracy = loc.getAccuracy();
			}

			String msg = "latitude:" + latitude + ", longitude:" + longitude
					+ ", altitude:" + altitude + ", accuracy:" + accuracy;
			MLog.d(TAG, msg);
			return;
		}

		// This mirrors the network listener: it falls back to the network listener if one is
		// registered, and reports code -4 otherwise.
		public void onProviderDisabled(String provider) {
			MLog.d(TAG, "Provider " + provider + " Disabled");
			LocationManager locationManager = (LocationManager) ActivityStorage
					.getInstance().getCurrent()
					.getSystemService(Context.LOCATION_SERVICE);

			if (networkLBSListened) {
				locationManager.removeUpdates(gpsListener);
				gpsLBSListened = false;
			} else {
			//Call back the get location callback, and the update callback if set, when no other provider is listened
				synchronized(onComplete_){
					Error error = new Error();
					
					error.setCode(-4);
					error.setDescription("Location Provider NETWORK disabled and GPS not available");
					onComplete_.onError(error);
					if (onComplete != null) {
						onComplete.onError(error);
					}
				}
				locationManager.removeUpdates(gpsListener);
				gpsLBSListened = false;
			}

		}

		public void onProviderEnabled(String provider) {
			MLog.d(TAG, "Provider " + provider + " Enabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
	
	//Get location
	public static void getLocation(OnGetLocationComplete onGetLocationComplete){
		
		
		// A null callback is ignored entirely and no listener is registered.
		if(onGetLocationComplete != null){
			//In case of calling getLocation twice
			if (onComplete_ != null){
				synchronized(onComplete_){
					onComplete_ = onGetLocationComplete;
				}
			}else{
				onComplete_ = onGetLocationComplete;
			}

			boolean networkLBS = false;
			boolean gpsLBS = false;
			Error error;
			LocationManager locationManager = (LocationManager) ActivityStorage
					.getInstance().getCurrent()
					.getSystemService(Context.LOCATION_SERVICE);
			networkLBS = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			gpsLBS = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			// With no provider enabled, error -2 is reported. Neither registration below runs,
			// because both of their conditions are then false.
			if(!networkLBS && !gpsLBS){
				synchronized(onComplete_){
					error = new Error();
					error.setCode(-2);
					error.setDescription("LBS is not available");
					onComplete_.onError(error);
				}
			}
			// The flags prevent registering the same listener twice while a request is pending. A
			// second call only swaps the callback, and the pending fix goes to the newest one.
			if (networkLBS && !networkLBSListened) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
				networkLBSListened = true;
			}
			if (gpsLBS && !gpsLBSListened) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
				gpsLBSListened = true;
			}
		}
	}
	
	
	
    
    /**
     * Invoking updating location
     *
     * @param onUpdateLocationComplete
     *			UpdateLocation callback object 
     */
	
    public static void updateLocation (OnUpdateLocationComplete onUpdateLocationComplete) {
        // A null callback does nothing.
        if (onUpdateLocationComplete != null){
        	
        	//In case of calling updateLocation twice
        	if (onComplete_ != null){
				synchronized(onComplete_){
					onComplete = onUpdateLocationComplete;
				}
			}else{
				onComplete = onUpdateLocationComplete;
			}
        	
        	// This does not start a location request. Without a fix from an earlier getLocation,
        	// it fails at once with -1 and sends nothing.
        	if (location == null){
        		MLog.d(TAG, "Location has not been retrieved yet.");
	        	// location has not been retrieved yet
	        	Error error = new Error();
	        	error.setCode(-1);
	        	error.setDescription("Location has not been retrieved yet.");
	        	onComplete.onError(error);
        	}else{
        		// The registry key is sent as request_id.
        		int key = CallbackRegistry.getInstance().push(onUpdateLocationComplete);
        		onComplete = onUpdateLocationComplete;
        		try {
        			JSONObject cmd = new JSONObject();
        			JSONObject entries = new JSONObject();
        			
        			// Altitude and accuracy are added only when the fix has them, so receivers
        			// must treat them as optional.
        			entries.put("longitude",location.getLongitude());
        			entries.put("latitude", location.getLatitude());
        			
        			if (location.hasAltitude()){
        				entries.put("altitude", location.getAltitude());
        			}
        			
        			if (location.hasAccuracy()){
        				entries.put("accuracy", location.getAccuracy());
        			}
        			
        			cmd.put("request_id", Integer.toString(key));
        			cmd.put("namespace", NAMESPACE);
        			// The method is sent as the enum ordinal, so reordering SocialAPIs constants
        			// changes the number sent.
        			cmd.put("method",
        					SocialAPIs.UPDATE_LBS.ordinal());
        			cmd.put("entries", entries);

        			MLog.v(TAG, "sending social api request:" + cmd.toString());
        			JNIProxy.sendSocialAPIRequest(cmd.toString());

        		} catch (Exception e) {
        			Log.e(TAG, "json serialize error:", e);
        		}

        	}
        }
    }
    
    
	/**
	 * Returns a new list of the listeners currently registered, network first. It is empty when no
	 * request is pending.
	 */
	public static ArrayList getLocationListeners() {
		ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();

		if (networkLBSListened)
			listeners.add(networkListener);
		if (gpsLBSListened)
			listeners.add(gpsListener);

		return listeners;
	}
	
	/**
	 * Resends the last fix using the stored updateLocation callback, then clears that callback, so
	 * one updateLocation is resent at most once.
	 */
	public static void recallUpdateLBS(){
		//recall updateLBS after calling getLBS if getLBS complete
		if (location != null && onComplete != null){
			int key = CallbackRegistry.getInstance().push(onComplete);
			try {
				JSONObject cmd = new JSONObject();
				JSONObject entries = new JSONObject();
				
				
				entries.put("longitude",location.getLongitude());
				entries.put("latitude", location.getLatitude());
				
				if (location.hasAltitude()){
					entries.put("altitude", location.getAltitude());
				}
				
				if (location.hasAccuracy()){
					entries.put("accuracy", location.getAccuracy());
				}
				
				cmd.put("request_id", Integer.toString(key));
				cmd.put("namespace", NAMESPACE);
				cmd.put("method",
						SocialAPIs.UPDATE_LBS.ordinal());
				cmd.put("entries", entries);

				MLog.v(TAG, "sending social api request:" + cmd.toString());
				JNIProxy.sendSocialAPIRequest(cmd.toString());
			} catch (Exception e) {
				Log.e(TAG, "json serialize error:", e);
			}
			// The callback is cleared even when serialization failed.
			onComplete = null;
		}else{
			// location or callback has not been set
			MLog.w(TAG,
					"Location or callback has not been set when recalling Update LBS.");
			// Code -3 is reported only if a callback exists. With no callback, the call just logs.
			Error error = new Error();
			error.setCode(-3);
			error.setDescription("Location or callback has not been set when recalling Update LBS.");
			if (onComplete != null) {
				onComplete.onError(error);
			}
		}
	}


    /**
     * Gets a sequence of nearby friends with in the specified distance.
     *
     * @param withInDistance
     *			Distance range within which to look for nearby friends.
     * @param options
     *			optional paging options.
     * @param onGetNearbyComplete
     *			instance callback object.
     */
    public static void getNearbyFriends (double withInDistance, PagingOption options, OnGetNearbyUsersComplete onGetNearbyComplete) {
    	// The callback is pushed before the options are defaulted. A null PagingOption becomes a
    	// default one.
    	int key = CallbackRegistry.getInstance().push(onGetNearbyComplete);
		if (options == null) {
			options = new PagingOption();
		}
		try {
			JSONObject cmd = new JSONObject();
			cmd.put("request_id", Integer.toString(key));
			cmd.put("namespace", NAMESPACE);
			cmd.put("method",
					SocialAPIs.GET_NEARBY_FRIENDS.ordinal());
			// The distance is sent as given, with no range check.
			cmd.put("distance", withInDistance);
			cmd.put("options", options.toJsonObject());
			
			MLog.v(TAG, "sending social api request:" + cmd.toString());
			JNIProxy.sendSocialAPIRequest(cmd.toString());
			
		} catch (Exception e) {
			Log.e(TAG, "json serialize error:", e);
		}
    }
    
    /**
     * Gets a sequence of nearby users with in the specified distance.
     *
     * @param withInDistance
     *			Distance range within which to look for users.
     * @param options
     *			optional paging options.
     * @param onGetNearbyComplete
     *			instance callback object.
     */
    public static void getNearbyUsers (double withInDistance, PagingOption options, OnGetNearbyUsersComplete onGetNearbyComplete) {
    	// Same request shape as getNearbyFriends. Only the method ordinal differs.
    	int key = CallbackRegistry.getInstance().push(onGetNearbyComplete);
		if (options == null) {
			options = new PagingOption();
		}
		try {
			JSONObject cmd = new JSONObject();
			cmd.put("request_id", Integer.toString(key));
			cmd.put("namespace", NAMESPACE);
			cmd.put("method",
					SocialAPIs.GET_NEARBY_USERS.ordinal());
			cmd.put("distance", withInDistance);
			cmd.put("options", options.toJsonObject());
			
			MLog.v(TAG, "sending social api request:" + cmd.toString());
			JNIProxy.sendSocialAPIRequest(cmd.toString());
			
		} catch (Exception e) {
			Log.e(TAG, "json serialize error:", e);
		}
    }
   
 
}
