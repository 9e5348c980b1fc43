/*
 * Static entry point that a game calls to start and drive the SDK, mostly by building JSON
 * requests whose "method" is a JNIProxy.NativeFunctions ordinal and passing them to
 * JNIProxy.callNative. initialize is the main sequence: it registers resource ids, reads an
 * optional development config from external storage, sets log levels, pushes the first activity,
 * initializes Platform, sends the native init request and, in RESERVED0 mode only, a host
 * override. Lifecycle hooks forward to Platform and share CNAdController.counter to decide when a
 * resume ad is shown. Activity bookkeeping keeps ActivityStorage's current activity in step with
 * the top of ActivityStack.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.webkit.WebView;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.resumingad.CNAdController;
import com.ralnevan.android.cn.widget.CNSlideDialog;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Ralnevan {

    private final static String TAG = "Ralnevan";

    public static enum Region {
        US,
        JP,
        CN;

        /**
         * Exact, case-sensitive match against the enum names; any other text is logged and mapped
         * to JP, so "us" yields JP. The argument must not be null, because equals is called on it.
         */
        public static Region fromString(String regionStr) {
            for (Region r : Region.values()) {
                if (regionStr.equals(r.toString()))
                    return r;
            }
            MLog.e(TAG, "unknown region:" + regionStr);
            return Region.JP;
        }

        public String toString() {
            switch (this) {
            case US:
                return "US";
            case JP:
                return "JP";
            case CN:
                return "CN";
            default:
                MLog.e(TAG, "unknown region:" + this);
                return "JP";
            }
        }
    }

    public static enum MarketCode {
        RALNEVAN,
        GOOGLE_ANDROID_MARKET;

        /**
         * Null or blank input returns RALNEVAN without a warning; otherwise matching ignores case
         * and surrounding spaces, so " AMKT " gives GOOGLE_ANDROID_MARKET, and unknown codes log a
         * warning and fall back to RALNEVAN.
         */
        public static MarketCode fromString(String str) {
            if (str == null) {
                return RALNEVAN;
            } else if (str.trim().length() == 0) {
                return RALNEVAN;
            }

            MarketCode code = MarketCode.RALNEVAN;
            String normalized = str.trim().toLowerCase();
            if (normalized.equals("amkt")) {
                code = GOOGLE_ANDROID_MARKET;
            } else if (normalized.equals("mbga")) {
                code = RALNEVAN;
            } else {
                MLog.w(TAG, "unknown market code:" + str);
            }
            return code;
        }

        /**
         * Produces the same short codes fromString accepts, so fromString(code.toString()) returns
         * code for both values.
         */
        public String toString() {
            switch (this) {
            case GOOGLE_ANDROID_MARKET:
                return "amkt";
            case RALNEVAN:
                return "mbga";
            }
            return "mbga";
        }
    }

    public static enum ServerMode
    {
        SANDBOX,
        PRODUCTION,
        UNKNOWN,
        RESERVED0,
        RESERVED1,
        RESERVED2,
        RESERVED3;

        /**
         * These numbers are what initialize sends as server_mode; they skip UNKNOWN, so from
         * RESERVED0 on they are one less than the ordinal (RESERVED0 has ordinal 3 but sends 2),
         * and UNKNOWN sends -1.
         */
        public int toInt() {
            switch (this) {
            case SANDBOX:     return 0;
            case PRODUCTION:  return 1;
            case RESERVED0:   return 2;
            case RESERVED1:   return 3;
            case RESERVED2:   return 4;
            case RESERVED3:   return 5;
            default:             return -1;
            }
        }

        /**
         * Inverts toInt by subtracting one from the ordinals of the constants after UNKNOWN:
         * fromInt(2) matches RESERVED0 because 3 - 1 == 2. Any other value, including the -1 that
         * UNKNOWN sends, logs a warning and returns UNKNOWN.
         */
        public static ServerMode fromInt(int i) {
            if (i == SANDBOX.ordinal()) {
                return SANDBOX;
            } else if (i == PRODUCTION.ordinal()) {
                return PRODUCTION;
            } else if (i == (RESERVED0.ordinal() - 1)) {
                return RESERVED0;
            } else if (i == (RESERVED1.ordinal() - 1)) {
                return RESERVED1;
            } else if (i == (RESERVED2.ordinal() - 1)) {
                return RESERVED2;
            } else if (i == (RESERVED3.ordinal() - 1)) {
                return RESERVED3;
            } else {
                MLog.w(TAG, "unknown server mode:"+Integer.toString(i));
                return UNKNOWN;
            }
        }
    }
    
    public static MarketCode getMarketCode() {
        return Platform.getInstance().getMarketCode();
    }

    public static String getSdkVersion() {
        return Platform.getInstance().getSdkVersion();
    }

	public static void loginWithUsernameAndPassword(String username, String password){
		try {
			JSONObject param = new JSONObject();
			// The method number is an enum ordinal, so reordering NativeFunctions changes what the
			// native side receives.
			param.put("method", JNIProxy.NativeFunctions.LOGIN_WITH_USERNAME_AND_PASSWORD.ordinal());
			param.put("username", username);
			param.put("password", password);
			JNIProxy.callNative(param.toString());
		} catch(Exception e) {
			MLog.e(TAG, "json serialize error:", e);
		}
	}

	/**
	 * Pushing also makes the activity the current one, so getCurrentActivity follows the top of
	 * the stack.
	 */
	public static void pushActivity(Activity activity) {
		ActivityStack.getInstance().push(activity);
		ActivityStorage.getInstance().setCurrent(activity);
	}

	/**
	 * After the pop, current is reset to whatever the stack reports as its top.
	 */
	public static void popActivity(Activity activity) {
		ActivityStack.getInstance().popIfMe(activity);
		ActivityStorage.getInstance().setCurrent(ActivityStack.getInstance().peek());
	}
	
	public static Activity getCurrentActivity() {
		return ActivityStorage.getInstance().getCurrent();
	}

	public static void setCurrentActivity(Activity activity) {
		ActivityStorage.getInstance().setCurrent(activity);
	}
	
	private static void registerResources(
		int layout_splash_id, int drawable_close_id,
		int drawable_coin_blue_id, int drawable_coin_white_id,
		int xml_market_id) {
		Platform.getInstance().registerResources(
			layout_splash_id, drawable_close_id,
			drawable_coin_blue_id, drawable_coin_white_id, xml_market_id);
	}
	
    /**
     * The resource ids come from the RalnevanResource singleton, which registerRalnevanResource
     * sets up through res.initialize.
     */
    public static void initialize(Region region, ServerMode serverMode, String key, String secret, String appid, Activity activity) {
      // Initialize Android resources which are used in this framework
    	RalnevanResource res = RalnevanResource.getInstance();
    	registerResources(
    		res.layout.get("ralnevan_splash"),
    		res.drawable.get("ralnevan_close"),
    		res.drawable.get("ralnevan_coin_blue"),
    		res.drawable.get("ralnevan_coin_white"),
    		res.xml.get("market"));
        
        // Stored before any native call so later code can read the game id from GlobalVAR.
        GlobalVAR.gameId = appid;

        // read development config
        JSONObject developmentConfig = loadDevelopmentConfig();
        // Runs before the verbose log of the config, so that log line follows the flags the config
        // itself sets.
        setupLogLevel(developmentConfig);
        MLog.v(TAG, "developmentConfig:" + developmentConfig);

        // initialize sdk
        Ralnevan.pushActivity(activity);
        // The cookie sync manager is built from the application context, so it does not keep a
        // reference to this activity.
        android.webkit.CookieSyncManager.createInstance(activity.getApplication().getApplicationContext());

        // Platform is initialized with the activity just pushed, before the native init request is
        // sent.
        Platform.getInstance().initialize(activity, appid, region);
        try {
            JSONObject param = new JSONObject();
            param.put("method", JNIProxy.NativeFunctions.REQUEST_INITIALIZE.ordinal());
            // Region goes as its ordinal, but the server mode goes through toInt, so the two
            // encodings differ from RESERVED0 on.
            param.put("region", region.ordinal());
            param.put("server_mode", serverMode.toInt());
            param.put("consumer_key", key);
            param.put("consumer_secret", secret);
            param.put("app_id", appid);
            param.put("carrier", Platform.getInstance().getCarrier());
            JNIProxy.callNative(param.toString());
        } catch(Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }


        // Sent only after the init request, so a development host config reaches native code after
        // initialization.
        loadHostConfigForDevelopment(region, serverMode, developmentConfig);

        // Runs last, after the native side has been told the region and server mode.
        GlobalVAR.initServerVariable();
   }

    public static void tick() {
    	JNIProxy.tick();
    }

    public static void registerTick() {
        Platform.getInstance().registerTick();
    }

    public static void registerRalnevanResource(Activity activity, String activityName) {
    	RalnevanResource res = RalnevanResource.getInstance();
        try {
			// Each failure is only printed; the method still goes on to read the user agent and
			// call GlobalVAR.init.
			res.initialize(activity, activityName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // The WebView is created only to read the device's default user agent string into
        // GlobalVAR.
        WebView webView = new WebView(activity.getApplicationContext());
        GlobalVAR.userAgent = webView.getSettings().getUserAgentString();
        GlobalVAR.init(activity);
    }

    public static void addPlatformListener(PlatformListener listener) {
        Platform.getInstance().addPlatformListener(listener);
    }

    public static void removePlatformListener(PlatformListener listener) {
        Platform.getInstance().removePlatformListener(listener);
    }

    public static void checkLoginStatus() {
        try {
			JSONObject param = new JSONObject();
			param.put("method", JNIProxy.NativeFunctions.CHECK_LOGIN_STATUS.ordinal());
            JNIProxy.callNative(param.toString());
        } catch(Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        // Clearing the counter here means pauses counted before a login check do not trigger a
        // resume ad.
        CNAdController.counter=0;
    }

    public static void showLoginDialog() {
        try {
			JSONObject param = new JSONObject();
			param.put("method", JNIProxy.NativeFunctions.SHOW_LOGIN_DIALOG.ordinal());
            JNIProxy.callNative(param.toString());
        } catch(Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    public static void showLogoutDialog(OnLogoutComplete resultListener) {
        // not implemented
    }

    public static void hideSplashScreen() {
        try {
            LoginController.getInstance().hideSplashScreen();
        } catch(SDKException e) {
            e.printStackTrace();
        }
    }

    public static void onPause () {
        Platform.getInstance().pause();
        try {
            // If LoginController.getInstance throws, WebDialogController.onPause is skipped, but
            // the counter below is still incremented.
            LoginController.getInstance().onPause();
            WebDialogController.getInstance().onPause();
        } catch (SDKException exc) {
            exc.printStackTrace();
        }
    	// Each pause adds one; onResume shows an ad when this is above zero and resets it, so
    	// pause then resume gives counter 1, one ad, then 0.
    	CNAdController.counter++;
    }

    public static void onResume () {
        Platform.getInstance().resume();
        if(CNAdController.counter>0){
        	// The ad is built for the activity ActivityStorage holds as current at resume time.
        	new CNAdController(ActivityStorage.getInstance().getCurrent()).showResumeAd();
        	CNAdController.counter = 0;
        }
	}

    public static void onStop () {
        Platform.getInstance().stop();
    }

    public static void onRestart () {
        Platform.getInstance().restart();
    }

    public static boolean isInitialized() {
    	return Platform.getInstance().isReady();
    }

    private static boolean checkExistDebugFile() {
        // Only the file's existence is checked; its contents are never read.
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ralnevan.debug";
        File checkFile = new File(file);
        return checkFile.exists();
    }

    /**
     * Returns null when the file is missing or its text does not parse as JSON; a read error
     * part-way leaves what was read so far to be parsed.
     */
    public static JSONObject loadDevelopmentConfig() {
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ralnevan.debug.internal.json";
        File checkFile = new File(file);
        if(!checkFile.exists()) {
            MLog.v(TAG, "internal config file not found");
            return null;
        }

        StringBuffer content = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while(reader.ready()) {
                // Lines are joined without line breaks, so the JSON text must still be valid once
                // its lines are concatenated.
                content.append(reader.readLine());
            }
        } catch (FileNotFoundException e) {
            MLog.v(TAG, "file read error:", e);
        } catch (IOException e) {
            MLog.v(TAG, "file read error:", e);
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    MLog.v(TAG, "file read error:", e);
                }
            }
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(content.toString());
        } catch (JSONException e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        return jsonObj;
    }

    private static void loadHostConfigForDevelopment(Region region, ServerMode serverMode, JSONObject developmentConfig) {
        // Only RESERVED0 uses the development host config; every other mode returns before the
        // config is read.
        if(serverMode != ServerMode.RESERVED0) {
            MLog.v(TAG, "loadHostConfigForDevelopment skiped.  servermode is mismatch:"+serverMode);
            return;
        }

        if(developmentConfig == null) {
            MLog.v(TAG, "Internal development config not found.");
            return;
        }

        try {
            JSONObject regionObj = developmentConfig.getJSONObject("regions");
            // The expected shape is regions, then the region code from Region.toString, then
            // hostConfig; for CN that is regions.CN.hostConfig. Any missing level throws
            // JSONException, which is logged, and nothing is sent.
            JSONObject hostConfig = regionObj.getJSONObject(region.toString()).getJSONObject("hostConfig");

			JSONObject param = new JSONObject();
			param.put("method", JNIProxy.NativeFunctions.SET_HOST_CONFIG.ordinal());
			// The host config is passed as a nested JSON string, not as an object.
			param.put("config", hostConfig.toString());
            JNIProxy.callNative(param.toString());
        } catch (JSONException e) {
            MLog.v(TAG, "loadHostConfigForDevelopment does not complete:", e);
        }
    }

    private static void setupLogLevel(JSONObject developmentConfig) {
        boolean debugBuild = false;
        try {
			JSONObject param = new JSONObject();
			param.put("method", JNIProxy.NativeFunctions.IS_DEBUG_BUILD.ordinal());
            // Boolean.valueOf is true only for the text "true" in any case; any other reply, or an
            // exception, leaves debugBuild false.
            debugBuild = Boolean.valueOf(JNIProxy.callNative(param.toString()));
        } catch(Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }

        // In a debug build with a config, its two flags decide both levels and default to false.
        // With no config, or in a release build, only the marker file can enable debug logging,
        // and verbose logging is never changed there.
        if (debugBuild) {
            // in debug build
            if (developmentConfig == null) {
                if (checkExistDebugFile()) {
                    MLog.setDebugLogEnabled(true);
                }
            } else {
                MLog.setDebugLogEnabled(developmentConfig.optBoolean("DebugLogEnabled", false));
                MLog.setVerboseLogEnabled(developmentConfig.optBoolean("VerboseLogEnabled", false));
            }
        } else {
            // in release build
            if (checkExistDebugFile()) {
                MLog.setDebugLogEnabled(true);
            }
        }
    }

    /**
     * Walks the XML events up to the first native_sdk_init_value start tag and reads its
     * platformEnv attribute. SANDBOX and PRODUCTION map to those modes; any other value, or no
     * such tag, maps to RESERVED0. The result is also written to CNSlideDialog.serverMode, so
     * calling this changes that shared static value.
     */
    public static ServerMode getPlatformEnvironment(Activity activity, int xmlId) throws IOException, XmlPullParserException
    {
    	Context context = activity.getApplicationContext();
    	XmlResourceParser xml = context.getResources().getXml(xmlId);

    	String platformEnv = "";

    	while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
    	if (xml.getEventType() == XmlPullParser.START_TAG) {
    		String name = xml.getName();
    		if(name.equals("native_sdk_init_value"))
    		{
    			platformEnv = xml.getAttributeValue(null, "platformEnv");
    			break;
    		}
    	}
    	// Advancing only at the loop's end lets the check above see the current event first, and
    	// the break leaves before moving past the matching tag.
    	xml.next();
    	}
	    xml.close();

	    // set server mode
    	ServerMode serverMode;
	    if(platformEnv.equals("SANDBOX"))
	    {
	    	serverMode = ServerMode.SANDBOX;
	    }
	    else if(platformEnv.equals("PRODUCTION"))
	    {
	    	serverMode = ServerMode.PRODUCTION;
	    }
	    else
	    {
	    	serverMode = ServerMode.RESERVED0;
	    }

	    CNSlideDialog.serverMode = serverMode;
	    return serverMode;
    }

    /**
     * These hold the same strings that getPlatformEnvironment compares as literals.
     */
    private static final String NATIVE_SDK_INIT_VALUE_TAG = "native_sdk_init_value";
    private static final String SANDBOX_ENV = "SANDBOX";
    private static final String PRODUCTION_ENV = "PRODUCTION";
    private static final String PLATFORM_ENV = "platformEnv";

    /**
     * Tells the game how the platform sign-in went and when the splash screen is done.
     */
    public static interface PlatformListener {
        public void onLoginComplete(String userId);
        public void onLoginRequired();
        public void onLoginError(Error error);
        public void onLoginCancel();
        public void onSplashComplete();
    }

    /**
     * showLogoutDialog is the only method here that takes this listener.
     */
    public static interface OnLogoutComplete {
        public void onSuccess();
        public void onCancel();
    }
}
