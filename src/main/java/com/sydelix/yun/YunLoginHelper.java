/*
 * Reads an app key and a login activity target from the yun element of an XML resource, then
 * queries the TYID SDK through reflection during construction. A logged-out or initial login
 * state, or a token reply with code 40112, goes to launchLogin, which sends a login intent and
 * ends the process; a CODE_OK reply stores kp, token, secret, aliyunId and nickName for the
 * getters. Any reflection or SDK failure is only logged, so each getter can return null after
 * construction.
 */
package com.sydelix.yun;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralnevan.android.cn.RalnevanResource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParserException;

public class YunLoginHelper {
	// --------------------------------------------------------------------------------
	// Instance variables
	// --------------------------------------------------------------------------------
	private String appKey = null;
	private String appSecret = null;
	/**
	 * These five values are set only by a CODE_OK token reply in the constructor and are otherwise
	 * null.
	 */
	private String kp = null;
	private String token = null;
	private String secret = null;
	private String aliyunId = null;
	private String nickName = null;
	/**
	 * packageName and className name the activity the login intent reopens; launchLogin does
	 * nothing if either is missing.
	 */
	private String packageName = null;
	private String className = null;

	private RalnevanResource ralnevanResource = null;

	public YunLoginHelper(Activity st) {
		Log.i("TAG","@@YUNYunUtility");
		// Must be set before initAppKey, which looks up the XML resource id through it.
		ralnevanResource = RalnevanResource.getInstance();
		initAppKey(st);
		// Without an app key no TYID call is made and every value stays null.
		if (appKey == null) {
			Log.i("TAG","@@YUNYunUtility appkey is null");
			return;
		}
		try {
			// The TYID SDK is accessed by reflection so it stays optional at runtime
			Class TYIDConstants_clazz = getClass().getClassLoader().loadClass(
					"com.aliyun.ams.tyid.TYIDConstants");
			// If any of these SDK classes is absent, loadClass throws ClassNotFoundException,
			// which the catch below logs, leaving every value null.
			getClass().getClassLoader().loadClass(
					"com.aliyun.ams.tyid.TYIDException");
			Class TYIDManager_clazz = getClass().getClassLoader().loadClass(
					"com.aliyun.ams.tyid.TYIDManager");
			Class TYIDManagerFuture_clazz = getClass().getClassLoader()
					.loadClass("com.aliyun.ams.tyid.TYIDManagerFuture");
			Class TYIDManagerCallback_clazz = getClass().getClassLoader()
					.loadClass("com.aliyun.ams.tyid.TYIDManagerCallback");

			Method methodget = TYIDManager_clazz.getDeclaredMethod("get",
					Context.class);
			Object tyid = methodget.invoke(TYIDManager_clazz, st);
			Log.i("jzf", tyid + "");
			// A null manager ends construction with nothing stored.
			if (tyid == null) {
				Log.i("TAG","@@YUNtyid is null");
				return;
			}

			Method mgl = TYIDManager_clazz.getMethod("getLoginState");
			// The state is compared with the SDK's own CODE_ACCOUNT_LOGOUT and
			// CODE_ACCOUNT_INITIAL constants read by reflection, so no state numbers are fixed
			// here.
			int status = (Integer) mgl.invoke(tyid, new Object[] {});
			Field logout = TYIDConstants_clazz
					.getDeclaredField("CODE_ACCOUNT_LOGOUT");
			Field initial = TYIDConstants_clazz
					.getDeclaredField("CODE_ACCOUNT_INITIAL");
			Log.i("TAG", "@@YUNstatus" + status);
			Log.i("TAG", "@@YUNCODE_ACCOUNT_INITIAL.getInt(TYIDConstants_clazz)"
							+ initial.getInt(TYIDConstants_clazz));
			Log.i("TAG", "@@YUNCODE_ACCOUNT_LOGOUT.getInt(TYIDConstants_clazz)"
							+ logout.getInt(TYIDConstants_clazz));

			if (status == logout.getInt(TYIDConstants_clazz) || status == initial.getInt(TYIDConstants_clazz)) {
				Log.i("TAG","@@YUNnot login");
				launchLogin(st);
			} else {
				Field service_aliyun = TYIDConstants_clazz
						.getDeclaredField("SERVICE_ALIYUN");

				Method methodgetToken = TYIDManager_clazz.getDeclaredMethod(
						"getToken", String.class, String.class,
						TYIDManagerCallback_clazz, Handler.class);
				// No callback or handler is passed; the reply is read from the returned future
				// with getResult.
				Object future_return = methodgetToken.invoke(tyid,
						service_aliyun.get(TYIDConstants_clazz), appKey, null,
						null);
				Method methodgetResult = TYIDManagerFuture_clazz
						.getDeclaredMethod("getResult");
				Bundle bundle = (Bundle) methodgetResult.invoke(future_return);

				if (bundle != null) {

					Field field_interface_code = TYIDConstants_clazz
							.getDeclaredField("KEY_CODE");
					Field field_code_ok = TYIDConstants_clazz
							.getDeclaredField("CODE_OK");
					Field field_interface_kp = TYIDConstants_clazz
							.getDeclaredField("KEY_KP");
					Field field_interface_token = TYIDConstants_clazz
							.getDeclaredField("KEY_OAUTH_TOKEN");
					Field field_interface_secret = TYIDConstants_clazz
							.getDeclaredField("KEY_OAUTH_SECRET");
					Field field_interface_aliyunid = TYIDConstants_clazz
							.getDeclaredField("KEY_ALIYUNID");
					Field field_interface_nickname = TYIDConstants_clazz
							.getDeclaredField("KEY_NICKNAME");
					// Bundle keys come from the SDK's KEY_ constants looked up with
					// getDeclaredField, so a missing constant throws NoSuchFieldException into the
					// catch.
					int retCode = bundle.getInt((String) field_interface_code
							.get(TYIDConstants_clazz));

					// Code 40112 also goes to launchLogin; any code other than this and CODE_OK
					// leaves every value null.
					if (retCode == 40112) {
						launchLogin(st);
					} else if (retCode == field_code_ok
							.getInt(TYIDConstants_clazz)) {
						// getString returns null for a missing key, so single values can still be
						// null after a CODE_OK reply.
						kp = bundle.getString((String) field_interface_kp.get(
								TYIDConstants_clazz));
						token = bundle.getString((String) field_interface_token.get(
								TYIDConstants_clazz));
						secret = bundle.getString((String) field_interface_secret.get(
								TYIDConstants_clazz));
						aliyunId = bundle.getString((String) field_interface_aliyunid
								.get(TYIDConstants_clazz));
						nickName = bundle.getString((String) field_interface_nickname
								.get(TYIDConstants_clazz));
						Log.i("TAG","@@YUNkp:"+kp);
						Log.i("TAG","@@YUNtoken:"+(token != null ? "***" : "null"));
						Log.i("TAG","@@YUNsecret:"+(secret != null ? "***" : "null"));
						Log.i("TAG","@@YUNaliyunId:"+aliyunId);
						Log.i("TAG","@@YUNnickName:"+nickName);
					}
				}else if(bundle == null){
					Log.i("TAG","@@YUNbundle is null");
				}
			}

		} catch (Exception e) {
			// Every exception, including reflection failures and SDK errors wrapped in
			// InvocationTargetException, ends here and is only logged.
			Log.i("TAG","@@YUN "+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Starts the login intent with a pending_intent extra naming the configured activity with the
	 * MAIN action, then finishes the calling activity and ends the process with System.exit.
	 */
	private void launchLogin(Activity st) {
		Log.i("TAG","@@YUNdo login");
		// Without both names no intent is sent and construction continues with no values stored.
		if(packageName==null||className==null){
			return;
		}
		Intent inte_login = new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN",
				Uri.parse("yunmi://login/"));
		Intent openIntent = new Intent();		
        openIntent.setClassName(packageName,className);
        openIntent.setAction("android.intent.action.MAIN");
        inte_login.putExtra("pending_intent", openIntent);
        st.startActivity(inte_login);
        st.finish();
        System.exit(0);
        ActivityManager am = (ActivityManager) st.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(st.getPackageName());

	}

	/**
	 * Walks the resource's parse events to the first START_TAG named yun, takes its appkey,
	 * packagename and classname attributes and returns at once, so later yun elements are ignored;
	 * a missing attribute gives null.
	 */
	private void initAppKey(Context st) {
		Log.i("TAG","@@YUNdo initAppKey");
		XmlResourceParser parser = st.getResources().getXml(
				ralnevanResource.xml.get("alliance"));
		
		try {
			// Reaching END_DOCUMENT without a yun element, or a parse error caught below, leaves
			// appKey null, which stops the constructor.
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT){
                if (parser.getEventType()==XmlResourceParser.START_TAG){
                    if(parser.getName().equals("yun")){
                    	appKey = parser.getAttributeValue(null, "appkey");
                    	packageName = parser.getAttributeValue(null, "packagename");
                    	className = parser.getAttributeValue(null, "classname");
                    	Log.i("TAG","@@YUNappkey:"+appKey);
                    	Log.i("TAG","@@YUNpackageName:"+packageName);
                    	Log.i("TAG","@@YUNclassName:"+className);
                        return;
                    }
                }
                parser.next();
            }
		} catch (XmlPullParserException e) {
			Log.i("TAG","@@YUNdo initAppKey"+e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("TAG","@@YUNdo initAppKey"+e.toString());
			e.printStackTrace();
		}
	}	

	public String getKp() {
		return kp;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public String getAliyunId() {
		return aliyunId;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Set from the XML alone, so it can be non-null even when every SDK call failed.
	 */
	public String getAppKey() {
		return appKey;
	}
}
