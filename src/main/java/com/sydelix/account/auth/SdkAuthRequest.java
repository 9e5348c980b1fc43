/*
 * Builds the query string for the SDK check-and-auth request, all at construction time. Device,
 * account and app values are taken from the stored token and global state, sorted by key, joined
 * as key=value pairs, Base64-encoded and passed to Utility.md5Prefix for a signature. That
 * payload, its signature, the launch flags and the package identifiers then go through
 * OAuth.completeRequest as a GET to requestUrl. For certain affiliate code prefixes, values from
 * the login helper are appended afterwards. Callers construct the object once and read the result
 * with getQueryString.
 */
package com.sydelix.account.auth;

import android.app.Activity;
import android.content.Context;

import com.sydelix.account.util.Utility;
import com.sydelix.yun.YunLoginHelper;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.OAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

public class SdkAuthRequest{
	private Credentials credentials;
		
	private String imsi;
	private String imei;
	private String mac;
	private String token;
	private String affCode;
	private String appVersion;
	private String gameId;
	private int deviceId;
	private String deviceName;
	private String carrier;
	private String netState;
	private String osName;
	private String osVersion;
	private String requestParams;
	private String signature;
	
	private String queryString;

	private String androidId = null;
	private String serialno = null;
	private String channelId = null;
		
	/**
	 * If getCredentials throws, the exception is only printed and credentials stays null, and that
	 * null is what setCredentials receives later.
	 */
	public SdkAuthRequest(Context context, String requestUrl){
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		
		try {
			credentials = LoginController.getInstance().getCredentials();
		} catch (SDKException e) {
			e.printStackTrace();
		}
		// Empty strings are the fallbacks if encoding throws; UTF-8 is a charset every Java
		// platform must support, so the catch is not expected to run.
		String nativeAndroid = "";
		String packageName = "";
		try {
			nativeAndroid = URLEncoder.encode("native-android","UTF-8");
			packageName = URLEncoder.encode(context.getPackageName(),"UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		//请求字串参数设定
		token = Utility.loadTokenString();
		netState = Utility.getNetworkType(context);
		imsi = GlobalVAR.imsi;
		imei = GlobalVAR.imei;
		mac = GlobalVAR.mac;
		deviceId = GlobalVAR.deviceId;
		deviceName = GlobalVAR.deviceName;
		carrier = GlobalVAR.carrier;
		osName = GlobalVAR.platformOs;
		osVersion = GlobalVAR.platformOsVersion;
		affCode = GlobalVAR.affcode;		
		appVersion = GlobalVAR.appVersion;
		gameId = GlobalVAR.gameId;
		androidId = GlobalVAR.androidId;
		serialno = GlobalVAR.serialno;
		channelId = GlobalVAR.channelid;
		// Every field must be filled before collectParams, which reads them; the TreeMap keeps
		// keys in alphabetical order, so aff_code comes before android_id and then app_ver, and
		// the text given to Base64 is the same for the same values.
		collectParams(treeMap);
		requestParams = buildQueryString(treeMap);
		requestParams = Utility.base64Encode(requestParams);
		// The signature is taken over the Base64 text, not the raw pairs, so these three steps
		// have to run in this order.
		signature = Utility.md5Prefix(requestParams);
		//OAuth参数追加
		TreeMap<String,String> oauthTreeMap = new TreeMap<String,String>();
		// A separate map carries only the OAuth-level parameters; the device values travel inside
		// str.
		oauthTreeMap.put("str", requestParams);
		oauthTreeMap.put("sig", signature);
		oauthTreeMap.put("native", "4");
		OAuth authorization = new OAuth();
		// This request is always marked as a launch: on_launch is "1" and the other three event
		// keys are present but empty.
		putEventFlags(AuthTrigger.ON_LAUNCH, oauthTreeMap);
		oauthTreeMap.put("SP_SDK_BUNDLE_IDENTIFIER", packageName);
		oauthTreeMap.put("SP_SDK_TYPE", nativeAndroid);
		authorization.setCredentials(credentials);
		// Runs only after the credentials and every map entry are set; the query string is then
		// read back from the OAuth object.
		authorization.completeRequest("GET", requestUrl, oauthTreeMap);
		queryString = authorization.getQueryStrings();
				
		// Only affiliate codes starting with 234, 252 or 273 append the helper's token, secret,
		// kp, nickname, app key and id, each URL-encoded; these are added after completeRequest
		// and so are not part of the map it was given.
		if(affCode.startsWith("234") || affCode.startsWith("252")|| affCode.startsWith("273")){
			YunLoginHelper yunLoginHelper = new YunLoginHelper((Activity)context);
			queryString = queryString + "&ali_oauth_token=" + encodeParam(yunLoginHelper.getToken()) + "&oauth_token_secret="
			  + encodeParam(yunLoginHelper.getSecret()) + "&kp=" + encodeParam(yunLoginHelper.getKp()) + "&nickname=" + encodeParam(yunLoginHelper.getNickName()) + "&appkey="
			  + encodeParam(yunLoginHelper.getAppKey()) + "&aliyunid=" + encodeParam(yunLoginHelper.getAliyunId());
			MLog.d("kxr","requestStr built");
		}
		MLog.d("SdkChkAndAuthRequest", "_api_sdk_chk_and_auth request(1):"+ requestParams.substring(0,requestParams.length()/2));
		MLog.d("SdkChkAndAuthRequest", "_api_sdk_chk_and_auth request(2):"+ requestParams.substring(requestParams.length()/2+1,requestParams.length()));

	}
	
	/**
	 * Writes every field under the server's key name, replacing any entry already there with that
	 * key; each string field goes through Utility.trimOrEmpty, and deviceId becomes text by
	 * concatenation, so 0 is sent as "0".
	 */
	public void collectParams(TreeMap<String, String> treeMap){
		treeMap.put("imsi", Utility.trimOrEmpty(imsi));
		treeMap.put("imei", Utility.trimOrEmpty(imei));
		treeMap.put("mac", Utility.trimOrEmpty(mac));
		treeMap.put("token", Utility.trimOrEmpty(token));
		treeMap.put("aff_code", Utility.trimOrEmpty(affCode));
		treeMap.put("app_ver", Utility.trimOrEmpty(appVersion));
		treeMap.put("game_id", Utility.trimOrEmpty(gameId));
		treeMap.put("device_id", deviceId +"");
		treeMap.put("devicename", Utility.trimOrEmpty(deviceName));
		treeMap.put("carrier", Utility.trimOrEmpty(carrier));
		treeMap.put("netstate", Utility.trimOrEmpty(netState));
		treeMap.put("os", Utility.trimOrEmpty(osName));
		treeMap.put("osver", Utility.trimOrEmpty(osVersion));
		treeMap.put("android_id", Utility.trimOrEmpty(androidId));
		treeMap.put("serialno", Utility.trimOrEmpty(serialno));
		treeMap.put("channel_id", Utility.trimOrEmpty(channelId));
		MLog.d("SdkChkAndAuthRequest", "tmv--"+treeMap.keySet());	
	}
	
	public String getQueryString(){
		return queryString;
	}
	
	/**
	 * Joins the entries in the map's key order as key=value separated by "&", with no URL
	 * encoding; the counter keeps a "&" off the front, and an empty map gives "". Example: {a=1,
	 * b=2} gives "a=1&b=2".
	 */
	public String buildQueryString(TreeMap<String,String> treeMap){
		String str = "";
		Iterator<String> suit = treeMap.keySet().iterator();
		int i = 0;
		while(suit.hasNext()){
			if(i!=0) str += "&";
			String key= suit.next();
			str +=  key + "=" + treeMap.get(key);
			i++;
		}
		
		return str;
	}
	
	/**
	 * Writes all four event keys every time, with "1" only under the key that matches triggerType;
	 * DEFAULT leaves all four empty. Returns the same map it was given.
	 */
	private TreeMap<String, String> putEventFlags(
			AuthTrigger triggerType, TreeMap<String, String> treeMap) {
		treeMap.put("on_login",
				triggerType == AuthTrigger.ON_LOGIN ? "1" : "");
		treeMap.put("on_launch",
				triggerType == AuthTrigger.ON_LAUNCH ? "1" : "");
		treeMap.put("on_resume",
				triggerType == AuthTrigger.ON_RESUME ? "1" : "");
		treeMap.put("on_game_init",
				triggerType == AuthTrigger.ON_INIT ? "1" : "");
		return treeMap;
	}

	/**
	 * String.valueOf turns a null helper value into the text "null" before encoding; if encoding
	 * fails, the unencoded text is returned.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
