/*
 * Supplies the CN region's server endpoints by asking the native library through JNIProxy, and
 * caches each answer per instance so a lookup that returned non-null never goes to native code
 * again. Server mode is held locally and defaults to SANDBOX until setServerMode changes it.
 */
package com.ralnevan.android.cn;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CNServerConfig extends ServerConfig {

	private static final String TAG = "CNServerConfig";
	
	public CNServerConfig() {
		super();
	}
	/**
	 * getServerMode reports whatever setServerMode last stored. Changing it does not clear the
	 * cached host and URLs below.
	 */
	private Ralnevan.ServerMode mServerMode = Ralnevan.ServerMode.SANDBOX; 
		
	public void setServerMode(Ralnevan.ServerMode serverMode) {
		mServerMode = serverMode;
	};
	
	@Override
	public Ralnevan.ServerMode getServerMode() {
		return mServerMode;
	}

	/**
	 * These are filled lazily, and null means not fetched yet. A null answer from native code is
	 * therefore requested again on the next call.
	 */
	private String mWebHost = null;
	private String mWebUrl = null;
	private String mSslUrl = null;
	private String mIabApiUrl = null;
	
	/**
	 * Sends a request shaped like {"method": n}, where n is the enum constant's ordinal, so the
	 * native side depends on NativeFunctions keeping its declaration order. A JSONException is
	 * only printed, and the request is still sent.
	 */
	private String getConfigFromLib(JNIProxy.NativeFunctions function) {
		MLog.d(TAG, "##############CNServerConfig::getConfigFromLib##############");
		JSONObject data = new JSONObject();
		try {
			data.put("method", function.ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
		}     
		return JNIProxy.callNative(data.toString());
	}	
	
    @Override
	public String getWebHost() {
		MLog.d(TAG, "##############CNServerConfig::getWebHost##############");
		if (mWebHost == null) {
			mWebHost = getConfigFromLib(JNIProxy.NativeFunctions.GET_WEB_HOST);
		}
        return mWebHost;
    }
    @Override
    public String getWebUrl() {
    	MLog.d(TAG, "##############CNServerConfig::getWebUrl##############");
    	if (mWebUrl == null) {
    		mWebUrl = getConfigFromLib(JNIProxy.NativeFunctions.GET_WEB_URL);
    	}
        return mWebUrl;
    }
    @Override
    public String getSslWebUrl() {
    	if (mSslUrl == null) {
    		mSslUrl = getConfigFromLib(JNIProxy.NativeFunctions.GET_SSL_WEB_URL);
    	}
        return mSslUrl;
    }
    @Override
    public String getIabApiUrl() {
    	if (mIabApiUrl == null) {
    		mIabApiUrl = getConfigFromLib(JNIProxy.NativeFunctions.GET_IAB_API_URL);
    	}
        return mIabApiUrl;
    }
    
	@Override
	public Ralnevan.Region getRegion() {
		return Ralnevan.Region.CN;
	}
}
