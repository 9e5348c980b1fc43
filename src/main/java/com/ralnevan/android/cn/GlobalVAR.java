/*
 * Holds static state shared across the process for the CN SDK: the game activity and its class,
 * device identifiers read through Utility, app values from RalnevanResource, and server URLs. init
 * must run with the game activity before the fields it fills are read. initServerVariable copies
 * endpoints from ServerConfig.getInstance into the static URL fields. Nothing here is
 * synchronized, so readers see whatever the last writer stored.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Context;

import com.sydelix.account.util.Utility;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.cn.autoupdate.SDKHelper;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

public class GlobalVAR {
	
	public static Activity gameActivity = null;
	public static Class gameActivityClass = null;;
	
	public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	
	public static final String TOKEN_PATH = "/.ralnevan-cn/";
	public static final String TOKEN_FILE = "ralnevan.tn";
	
	public static final String SEND_MESSAGE_PHONE = "106900000000";


	public static final int CONNECTION_TIMEOUT_SEC = 10000;

	public static final int SOCKET_TIMEOUT_SEC = 10000;
	
	public static final int ALLIANCE_REQUEST_CODE = 1;
	
	public static final int ONLINE_REQUEST_INTERVAL = 5*60*1000; // 5 minutes
	
	public static SDKHelper sdkHelper = null;
	

    public static String imsi;
    public static String imei;
    public static String androidId;
    public static String mac;
    public static String serialno;
    public static int deviceId;
    public static String deviceName;
    public static String carrier;
    public static String platformOs;
    public static String platformOsVersion;
    
    public static String gameId;
    public static String affcode;
    public static String appVersion;
    public static String channelid;
    public static String packageName;
    public static String userAgent;
    
    public static String registerMessageContent;
    
    /**
     * A static field keeps the activity itself, while the device queries use its application
     * context.
     */
    public static void init(Activity activity) {
    	gameActivity = activity;
    	MLog.d("jzf", "gameActivity="+gameActivity);
    	
    	Context context = gameActivity.getApplicationContext();
    	
        GlobalVAR.imsi = Utility.getImsi(context);
        GlobalVAR.imei = Utility.getImei(context);
        GlobalVAR.serialno = Utility.getSerialNumber(context);
        GlobalVAR.androidId = Utility.getAndroidId(context);
        GlobalVAR.mac = Utility.getMacAddress(context);
        // deviceId receives the value of Utility.getSdkVersion as an int.
        GlobalVAR.deviceId = Utility.getSdkVersion();
        GlobalVAR.deviceName = Utility.getDeviceModel();

        GlobalVAR.carrier = Utility.getOperatorName(context);
        GlobalVAR.platformOs = Utility.getOsName();
        GlobalVAR.platformOsVersion = Utility.getOsVersion();
        
        // Built from imsi and imei, so those two must be read before this line.
        GlobalVAR.registerMessageContent = Utility.buildDeviceSignature(GlobalVAR.imsi, GlobalVAR.imei);
        
        RalnevanResource res = RalnevanResource.getInstance();
        GlobalVAR.affcode = res.getAffcode();
        GlobalVAR.appVersion = res.getVersion();
        GlobalVAR.channelid = res.getChannelId();

        // The class is found by the name of the activity's component. If that lookup fails, the
        // stack trace is printed and gameActivityClass keeps its previous value.
        String gameActivityClassName = gameActivity.getComponentName().getClassName();

        try {
			gameActivityClass = Class.forName(gameActivityClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    }
    
	public static String API_SERVER_PATH;
	public static String API_SSL_SERVER_PATH;
	public static String COOKIE_DOMAIN;
	public static String API_SERVER;
	public static String API_SSL_SERVER;
	
	/**
	 * The _PATH fields are the URLs with a slash added, so a URL U becomes "U/", and a null URL
	 * becomes "null/". An SDKException is printed and stops the assignments at the point where it
	 * was thrown.
	 */
	public static void initServerVariable()
	{
		ServerConfig config;
		try {
			config = ServerConfig.getInstance();
	        GlobalVAR.COOKIE_DOMAIN = config.getWebHost();
	        GlobalVAR.API_SSL_SERVER = config.getSslWebUrl();
	        GlobalVAR.API_SERVER = config.getWebUrl();
	        GlobalVAR.API_SSL_SERVER_PATH = GlobalVAR.API_SSL_SERVER +"/";
	        GlobalVAR.API_SERVER_PATH = GlobalVAR.API_SERVER + "/";
		} catch (SDKException e) {
			e.printStackTrace();
		} 
	}
}
