/*
 * Static entry point of the gift wall. init must run first with an Activity, because it stores the
 * context that saveState, the timer methods and openGiftActivity use. It also fills GiftState with
 * device and app data and builds the bundle later passed to RentevoGiftActivity. Play time runs
 * from startTimer (or init) to stopTimer, is added up Base64-encoded in the "gift" preferences,
 * and is read back and zeroed by the next init. init sends a connect request only when the refresh
 * window stored by saveState has passed. All state is static and shared across the process.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import java.io.UnsupportedEncodingException;

public class GiftManager {

	/**
	 * Package-visible so that ShowButtonTask can change its visibility. It is null until setButton
	 * runs.
	 */
	static ImageButton button;
	
	private static GiftListener listener;
	
	private static Context context;
	
	private static long lastTime;	
	
	/**
	 * Only read and written through setDuration and getDuration. The play time stored under
	 * "duration" in the preferences is a separate value.
	 */
	private static int duration = 0;
	
	/**
	 * Created when the class is loaded, so it is bound to the looper of the thread that first uses
	 * GiftManager. Posted tasks run on that thread.
	 */
	private static Handler handler = new Handler();
	
	public static void setDuration(int duration) 
	{
		GiftManager.duration = duration;
	}
	
	public static int getDuration() 
	{
		return duration;
	}
	
	// Sets the listener passed to gift requests.
	public static void setListener(GiftListener listener) 
	{
		GiftManager.listener = listener;
	}
	
	// 컨텐츠에서 사용할 버튼을 셋팅
	public static void setButton(final ImageButton button) 
	{
		GiftManager.button = button;
		GiftManager.button.setOnClickListener(new GiftClickListener());
	}

	// Shows the button only when the gift wall is enabled.
	public static void showButton() 
	{
		if (button == null) 
		{
			return;
		}
		// The flag comes from the preferences loaded by init. Posting to the handler moves
		// setVisibility onto the handler's thread.
		if (GiftState.giftWallEnabled == true) 
		{
			handler.post(new ShowButtonTask());	
		}
	}
	
	private static boolean isRefreshAllowed(SharedPreferences pref) 
	{		
		boolean allow = true;
		long lastCheckedTime = pref.getLong("gift_check_time",  0);
		int refreshTime = pref.getInt("gift_refresh_time", 0);
		// A stored check time of 0 means no check was ever saved, so a refresh is always allowed.
		if (lastCheckedTime != 0) 
		{
			long gap = System.currentTimeMillis() - lastCheckedTime;
			// Converts hours to milliseconds, e.g. 2 hours gives 7,200,000 ms. The product is
			// computed as an int, so values above 596 hours wrap around.
			if (gap < refreshTime * 3600 * 1000) 
			{
				System.out.println("+------------------------------");
				System.out.println("| GiftWall Refresh Time block");
				System.out.println("| " + gap + " out of  " + refreshTime * 3600 * 1000);
				System.out.println("+------------------------------");

				allow = false;
			}
		}
		return allow;
	}
	
	public static void saveState(boolean status, int time)
	{
		System.out.println("+------------------------------");
		System.out.println("| GiftWall saveEnableAndDuration");
		System.out.println("| enabled " + status);
		System.out.println("| duration " + time);
		System.out.println("+------------------------------");
		// These are the Activity's own preferences, not the "gift" file that holds durations. The
		// context must therefore be an Activity, or the cast throws ClassCastException.
		SharedPreferences pref = ((Activity)context).getPreferences( Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = pref.edit();
		// Storing the current time as the check time restarts the window, so for the next `time`
		// hours init skips the connect request.
		editor.putLong("gift_check_time", System.currentTimeMillis());
		editor.putInt("gift_refresh_time", time);
		editor.putBoolean("gift_wall_enabled", status);
		editor.commit();
		
	}	
	
	public static void init(Context context, String appKey, int gid, int saleCode, int marketCode) 
	{
		GiftManager.context = context;
		// The same activity-private preferences that saveState writes.
		SharedPreferences pref = ((Activity)context).getPreferences( Activity.MODE_PRIVATE );		
		
		// The timer starts here, so play time counts from init even if startTimer is never called.
		lastTime = System.currentTimeMillis();

		GiftState.giftWallEnabled = pref.getBoolean("gift_wall_enabled", false);

		GiftState.uuid = DeviceInfo.getAndroidId(context);
		GiftState.mdn = DeviceInfo.getPhoneNumber(context);
		GiftState.udid = DeviceInfo.getDeviceId(context);
		GiftState.macAddress = DeviceInfo.getMacAddress(context);
		GiftState.carrier = DeviceInfo.getCarrierCode(context);
		GiftState.platform = DeviceInfo.getOsVersion();
		GiftState.locale = DeviceInfo.getLocale();
		GiftState.gmt = DeviceInfo.getTimeZone(context);   
		GiftState.model = DeviceInfo.getModel();
		GiftState.appKey = appKey;		
		GiftState.packageName = context.getPackageName();		
		
		GiftState.gid = String.valueOf(gid);
		GiftState.saleCode = String.valueOf(saleCode);
		GiftState.marketCode = String.valueOf(marketCode);
		GiftState.appVersion = DeviceInfo.getAppVersion(context);		
		
		GiftState.startTime = String.valueOf(lastTime);	
		
		try {
			// Reads the play time added up by earlier stopTimer calls and resets it to zero, so
			// each amount is reported only once.
			GiftState.playTime = loadAndResetDuration();
		} catch (UnsupportedEncodingException e) {
			GiftState.playTime = "0";
			e.printStackTrace();
		}		
		
		boolean allowed = isRefreshAllowed(pref);
		if (allowed == true) 
		{
			
			final GiftRequestTask task = new GiftRequestTask();
			task.execute("CPI_CONNECT_INFO");
		}
		// Snapshots GiftState after every field is set. openGiftActivity sends this snapshot, so
		// later changes to the static fields reach the activity only after the next init.
		GiftState.buildBundle();
	}
	
	public static void startTimer()
	{
		lastTime = System.currentTimeMillis();		
	}
	
	public static void stopTimer()
	{
		// For example, a start at 1,000 ms and a stop at 61,000 ms adds 60,000. lastTime is not
		// reset here, so a second stopTimer without startTimer adds the same span again.
		int gap = (int) (System.currentTimeMillis() - lastTime);
		try {
			saveDuration(gap);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}				
	}	
	
	public static void openGiftActivity()
	{
		// Needs the context stored by init.
		Intent intent = new Intent( context , RentevoGiftActivity.class );
		Bundle bundle = GiftState.getBundle();
		if( bundle != null )
		{
			intent.putExtras(bundle);			
		}
		
		context.startActivity(intent);
	}
	
	public static void requestGift()
	{
		// Passes whatever listener setListener stored, which is null if it was never called.
		final GiftRequestTask task = new GiftRequestTask(listener);
		task.execute("CPI_REQUEST_GIFT");
	}
	
	private static void saveDuration(int duration) throws UnsupportedEncodingException 
	{
		SharedPreferences pref = context.getSharedPreferences("gift", Activity.MODE_PRIVATE );
		String encBase64 = pref.getString("duration", "0");
		// The stored value is the running total in ms as a decimal string, then Base64-encoded.
		// For example, a stored 12,000 plus 3,000 is saved back as Base64 of "15000". A value that
		// does not decode to digits throws NumberFormatException.
		int durationPrev = Integer.parseInt( AesCrypto.decodeBase64String( encBase64 ) ); // base64 decode				
		durationPrev += duration;
		SharedPreferences.Editor editor = pref.edit();				
		editor.putString("duration", AesCrypto.encodeBase64String( String.valueOf( durationPrev ) ) ); // base64 encode
		editor.commit();
	}	
	
	private static String loadAndResetDuration() throws UnsupportedEncodingException 
	{		
		SharedPreferences pref = context.getSharedPreferences( "gift" , Activity.MODE_PRIVATE );		
		String duration = pref.getString("duration", "0000");
		// Returns the decoded string as it is, without parsing it as a number.
		duration = AesCrypto.decodeBase64String( duration );			
		
		SharedPreferences.Editor editor = pref.edit();		
		// Writes Base64 of "0", so the next saveDuration starts counting from zero.
		editor.putString("duration", AesCrypto.encodeBase64String( "0" ) ); // base64 encode 
		editor.commit();		

		return duration;
	}
}
