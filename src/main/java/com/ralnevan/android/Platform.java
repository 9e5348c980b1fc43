/*
 * Platform is a process-wide singleton that collects device, carrier and app-version data during
 * initialize and hands region-specific actions to a Regional implementation picked from the region
 * argument. Lifecycle events and listener registration are passed to native code through
 * JNIProxy.callNative, as a JSON string whose "method" field is a NativeFunctions ordinal.
 * initialize must run before the listener, splash and regional methods, because it creates the
 * listener map and the Regional instance they use. A built-in tick loop can be started by
 * registerTick and restarted by resume; it stops itself once pause has set mOnPause.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ralnevan.android.cn.CNPlatform;
import com.ralnevan.android.jp.JPPlatform;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service.OnDialogComplete;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * This component represents current platform and stores data and per-platform
 * behaviors that is depending on native device and network environment.
 */
public class Platform {
	private static final String TAG = "Platform";

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static Platform sInstance = null;

	private String mAppId;
	/**
	 * calcMarketCode assigns this same value, so it does not change after initialize.
	 */
	private Ralnevan.MarketCode mMarketCode = Ralnevan.MarketCode.RALNEVAN;
	private String mDeviceId;
	private String mCarrier;
	private int mAppVersion;
	private String mSdkVersion;
    private String mUserId;

	private Activity mActivity;
	private Regional mRegional;

	private int mCloseButtonId;

	/**
	 * Starts true, so no tick runs before the first resume; the posted tick Runnable reads it to
	 * decide whether to cancel its Timer.
	 */
	boolean mOnPause = true;
	/**
	 * Kept after registerTick so that resume can restart the tick loop that pause caused to stop.
	 */
	boolean mRequestedRegisterTick = false;
	Handler mTickHandler;

	// Application resources
	private int mSplashLayoutId;
	private int mMarketId;
	private int mCoinBlueId;
    private int mCoinWhiteId;

	/**
	 * Maps each added listener to the pointer string returned by the native add call; remove needs
	 * that pointer, and onSplashComplete walks the keys.
	 */
	HashMap mListeners;

	/**
	 * Reset to false by every initialize call and otherwise changed only through setReady.
	 */
	private boolean mIsReady;

	public static Platform getInstance() {
		if (Platform.sInstance == null) {
			Platform.sInstance = new Platform();
		}

		return Platform.sInstance;
	}

	void registerResources(int splashLayout, int closeButton, int coinBlue, int coinWhite, int marketId) {
		this.mSplashLayoutId = splashLayout;
		this.mCloseButtonId = closeButton;
		this.mCoinBlueId = coinBlue;
        this.mCoinWhiteId = coinWhite;
		this.mMarketId = marketId;
	}

	public int getSplashLayoutId() {
		return mSplashLayoutId;
	}

	public int getCloseButtonId() {
		return mCloseButtonId;
	}

	public int getCoinBlueId() {
		return mCoinBlueId;
	}

	public int getCoinWhiteId() {
        return mCoinWhiteId;
    }

	/**
	 * The calc methods fill the device fields from the activity before the Regional module is
	 * chosen. JP selects JPPlatform and CN selects CNPlatform; for any other region mRegional is
	 * not assigned, and onBillingSupported is the only method that checks it for null.
	 */
	public void initialize(Activity activity, String applicationId, Ralnevan.Region platformRegion) {
		mActivity = activity;
		mAppId = applicationId;

		calcDeviceId(activity);
		calcCarrier(activity);
		calcAppVersion(activity);
		calcMarketCode(activity);

		// Regional module
		mListeners = new HashMap();
		switch (platformRegion) {
		  case JP:
		    mRegional = new JPPlatform(activity);
		    break;
		  case CN:
		    mRegional = new CNPlatform(activity);
		    break;
		}

		this.mIsReady = false;
	}

	public void setReady(boolean flag) {
	  this.mIsReady = flag;
	}

	public boolean isReady() {
	  return this.mIsReady;
	}

	public String getAppId() {
		return this.mAppId;
	}

	public String getDeviceId() {
		return this.mDeviceId;
	}

	/**
	 * Tries the telephony device id, then the Wi-Fi MAC address, and finally a fixed placeholder
	 * string, logging an error only in the last case.
	 */
	public void calcDeviceId(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity
		    .getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		if (deviceId != null) {
			mDeviceId = deviceId;
		} else {
			WifiManager wifiManager = (WifiManager) activity
			    .getSystemService(Context.WIFI_SERVICE);
			String wifiMacAddress = wifiManager.getConnectionInfo()
			    .getMacAddress();
			if (wifiMacAddress != null) {
				mDeviceId = wifiMacAddress;
			} else {
				MLog.e(TAG, "device has no Telephony or Wifi id");
				mDeviceId = "DEAD-BEEF";
			}
		}
	}

	public String getCarrier() {
		return mCarrier;
	}

	/**
	 * A null or empty operator name is stored as "unknown", so getCarrier never returns an empty
	 * carrier after this has run.
	 */
	public void calcCarrier(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity
		    .getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = telephonyManager.getNetworkOperatorName();
		if (networkOperator != null && networkOperator.length() > 0) {
			mCarrier = networkOperator;
		} else {
			mCarrier = "unknown";
		}
	}

	/**
	 * Asks the native side once and caches the answer. If building or sending the request throws,
	 * the field stays null and the next call tries again.
	 */
	public String getSdkVersion() {
		if (mSdkVersion == null) {
		  try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.GET_SDK_VERSION.ordinal());
            mSdkVersion = JNIProxy.callNative(json.toString());
          } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
          }
		}
		return mSdkVersion;
	}

	public int getAppVersion() {
		return mAppVersion;
	}

	/**
	 * Reads versionCode for the app's own package; on NameNotFoundException mAppVersion keeps its
	 * previous value, which is 0 before any success.
	 */
	public void calcAppVersion(Activity activity) {
		String packageName = activity.getPackageName();
		MLog.d(TAG, "calcAppVersion:Application's package name=" + packageName);
		try {
			mAppVersion = activity.getPackageManager().getPackageInfo(
			    packageName,
			    PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e(TAG, "AppVersion error:" + packageName, e);
		}
		MLog.d(TAG, "calcAppVersion:Application version=" + mAppVersion);
	}

	/**
	 * The listener is pushed into CallbackRegistry to get a request id, which is sent with
	 * ADD_PLATFORM_LISTENER. The pointer string that callNative returns is then stored against the
	 * listener for later removal.
	 */
	public void addPlatformListener(Ralnevan.PlatformListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null.");
		}
		CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
		int requestId = callbackRegistry.push(listener);
		MLog.d(TAG, "listener index:" + requestId);
		try {
			JSONObject json = new JSONObject();
			json.put("request_id", Integer.toString(requestId));
			json.put("method", JNIProxy.NativeFunctions.ADD_PLATFORM_LISTENER
			    .ordinal());
			MLog.v(TAG, "calling native function:" + json.toString());
			String p = JNIProxy.callNative(json.toString());
			mListeners.put(listener, p);
		} catch (Exception e) {
			MLog.e(TAG, "json serialize error:" + e.getMessage());
		}
	}

	/**
	 * A registry slot holding null is taken on every call. The native remove call is made only if
	 * the listener was in mListeners, and it uses the pointer stored when the listener was added.
	 */
	public void removePlatformListener(Ralnevan.PlatformListener listener) {
		CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
		int requestId = callbackRegistry.push(null);
		MLog.d(TAG, "listener index:" + requestId);
		try {
			String p = (String) mListeners.remove(listener);
			if (p != null) {
				JSONObject json = new JSONObject();
				json.put("request_id", Integer.toString(requestId));
				json.put("method",
				    JNIProxy.NativeFunctions.REMOVE_PLATFORM_LISTENER.ordinal());
				json.put("pointer", p);
				MLog.v(TAG, "calling native function:" + json.toString());
				JNIProxy.callNative(json.toString());
			}
		} catch (Exception e) {
			MLog.e(TAG, "json serialize error:" + e.getMessage());
		}
	}

	public void onSplashComplete() {
		// The raw HashMap's keys are the listeners added through addPlatformListener, so each of
		// them receives onSplashComplete.
		Set<Ralnevan.PlatformListener> ls = mListeners.keySet();
		for (Ralnevan.PlatformListener l : ls) {
			l.onSplashComplete();
		}
	}

	/**
	 * Returns false when ServerConfig has no instance yet, because the SDKException is printed and
	 * swallowed.
	 */
	public boolean isJP() {
		boolean result = false;

		try {
			result = ServerConfig.getInstance().getRegion() == Ralnevan.Region.JP;
		} catch (SDKException sdkEx) {
			sdkEx.printStackTrace();
		}
		return result;
	}

	public boolean isUS() {
		boolean result = false;

		try {
			result = ServerConfig.getInstance().getRegion() == Ralnevan.Region.US;
		} catch (SDKException sdkEx) {
			sdkEx.printStackTrace();
		}
		return result;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void launchPortalApp(
	    OnDialogComplete handler) throws SDKException {
		mRegional.launchPortalApp(handler);
	}

	public void openUserProfile(
	    String userId,
	    OnDialogComplete handler) throws SDKException {
		mRegional.openUserProfile(userId, handler);
	}

	public Ralnevan.MarketCode getMarketCode() {
		return mMarketCode;
	}

	/**
	 * Ignores the activity and always sets RALNEVAN.
	 */
	public void calcMarketCode(Activity activity) {
		mMarketCode = Ralnevan.MarketCode.RALNEVAN;
	}

	public void purchaseItem(
	    String productId,
	    String productName,
	    String productPrice,
	    String productText,
	    OnDialogComplete handler) {
		mRegional.purchaseItem(
		    getMarketCode(),
		    productId,
		    productName,
		    productPrice,
		    productText,
		    handler);
	}

	/**
	 * The flag is set before the native call, so the tick loop stops on its next run even if the
	 * JSON step throws.
	 */
	public void pause() {
		try {
			mOnPause = true;
			JSONObject pauseJson = new JSONObject();
			pauseJson.put("method", JNIProxy.NativeFunctions.ON_PAUSE.ordinal());
			JNIProxy.callNative(pauseJson.toString());
		} catch (Exception e) {
			MLog.e(TAG, "json serialize error:", e);
		}
	}

	/**
	 * The flag is cleared before the tick restart, because a restarted loop cancels itself at once
	 * if mOnPause is still true.
	 */
	public void resume() {
		try {
			mOnPause = false;
			JSONObject resumeJson = new JSONObject();
			resumeJson.put(
			    "method",
			    JNIProxy.NativeFunctions.ON_RESUME.ordinal());
			JNIProxy.callNative(resumeJson.toString());

			if (mRequestedRegisterTick) {
				kickBuiltInTick();
			}
		} catch (Exception e) {
			MLog.e(TAG, "json serialize error:", e);
		}
	}

	public void stop() {
		try {
			JSONObject resumeJson = new JSONObject();
			resumeJson.put("method", JNIProxy.NativeFunctions.ON_STOP.ordinal());
			JNIProxy.callNative(resumeJson.toString());
		} catch (Exception e) {
			MLog.e(TAG, "json serialize error:", e);
		}
		// Runs after the native ON_STOP call and also when that call threw, since the catch block
		// does not return.
		mRegional.stop();
	}

	public void restart() {
		try {
			JSONObject resumeJson = new JSONObject();
			resumeJson.put("method", JNIProxy.NativeFunctions.ON_RESTART.ordinal());
			JNIProxy.callNative(resumeJson.toString());
		} catch (Exception e) {
			MLog.e(TAG, "json serialize error:", e);
		}
		mRegional.restart();
	}

	/**
	 * Records the request so resume can restart the loop after a pause, then starts it right away.
	 */
	public void registerTick() {
		mRequestedRegisterTick = true;
		kickBuiltInTick();
	}

	private void kickBuiltInTick() {
		// Calls Ralnevan.tick() about every 33 ms through the Handler
		// until the platform is paused.
		MLog.d(TAG, "kicking buit-in tick.");

		// A Handler tied to the calling thread's Looper. This must be called on a thread that has
		// one, and Ralnevan.tick runs on that thread.
		mTickHandler = new Handler();

		// A non-daemon Timer fires after 1 ms and then every 33 ms, about 30 times a second (1000
		// / 33 ≈ 30.3). Its thread only posts to mTickHandler, so the pause check and
		// Ralnevan.tick run on the Handler's thread.
		final Timer timer = new Timer(false);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mTickHandler.post(new Runnable() {
					public void run() {
						if (Platform.this.mOnPause) {
							MLog.d(
							    TAG,
							    "cancel tick because onPause is true");
							// The cancel happens on the Handler thread. Runnables already posted
							// still run, but each one sees mOnPause and calls cancel again instead
							// of ticking.
							timer.cancel();
							timer.purge();
						} else {
							Ralnevan.tick();
						}
					}
				});
			}
		}, 1, 33);
	}

	public void onBillingSupported(boolean supported) {
		if (mRegional != null) {
			mRegional.onBillingSupported(supported);
		}
	}

	/**
	 * Returns true only for the SC-03D model on a long-press MENU key event, so the caller can
	 * treat that event as consumed; every other event returns false.
	 */
	public static boolean dispatchKeyEventDeviceDependPatch(KeyEvent event) {
		final String model = Build.MODEL;
		boolean consumedInGameCodePatch = false;
		if (model.equals("SC-03D") && event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0)) {
			MLog.d(TAG, model + ":Suppressing LONG PRESS MENU key event.");
			consumedInGameCodePatch = true;
		}
		return consumedInGameCodePatch;
	}

	/**
	 * Implemented by JPPlatform and CNPlatform and held in mRegional. Platform forwards portal,
	 * profile, purchase, billing and lifecycle calls to it, and it supplies the market code itself
	 * for purchaseItem.
	 */
	public static interface Regional {
		public void launchPortalApp(
		    OnDialogComplete handler) throws SDKException;

		public void openUserProfile(
		    String userId,
		    OnDialogComplete handler) throws SDKException;

		public void purchaseItem(
		    Ralnevan.MarketCode marketCode,
		    String productId,
		    String productName,
		    String productPrice,
		    String productText,
		    OnDialogComplete handler);

		public void onBillingSupported(boolean supported);

		public void stop();

		public void restart();
	}
}
