/*
 * Supplies JP server settings: the mode defaults to SANDBOX until setServerMode changes it, the
 * region is always JP, and each URL getter asks the native library once through JNIProxy and
 * caches a non-null answer.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Ralnevan.Region;
import com.ralnevan.android.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class JPServerConfig extends ServerConfig {
    private static final String TAG = "JPServerConfig";
    private Ralnevan.ServerMode mServerMode = null;

    private String mWebHost = null;
    private String mWebUrl = null;
    private String mSslUrl = null;
    private String mIabApiUrl  = null;

    public JPServerConfig () {
        mServerMode = Ralnevan.ServerMode.SANDBOX;
    }

    public void setServerMode (Ralnevan.ServerMode serverMode) {
        mServerMode = serverMode;
    }

    @Override
    public Ralnevan.ServerMode getServerMode() {
        return mServerMode;
    }

    /**
     * Sends a JSON request of the form {"method": ordinal} to native code, so the native side must
     * number its functions in the same order as NativeFunctions is declared.
     */
    private String getConfigFromLib( NativeFunctions func ) {
        JSONObject request = new JSONObject();
        try {
            // If put fails, the request is sent without a method key.
            request.put( "method", func.ordinal() );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JNIProxy.callNative( request.toString() );
    }

    @Override
    public String getWebHost() {
        // A null reply is not cached, so the native library is asked again on the next call.
        if (null == mWebHost) {
            mWebHost = getConfigFromLib( NativeFunctions.GET_WEB_HOST );
        }
        return mWebHost;
    }

    @Override
    public String getWebUrl() {
        if (null == mWebUrl) {
            mWebUrl = getConfigFromLib( NativeFunctions.GET_WEB_URL );
        }
        return mWebUrl;
    }

    @Override
    public String getSslWebUrl() {
        if (null == mSslUrl) {
            mSslUrl = getConfigFromLib( NativeFunctions.GET_SSL_WEB_URL );
        }
        return mSslUrl;
    }

    @Override
    public String getIabApiUrl() {
        if (null == mIabApiUrl) {
            mIabApiUrl = getConfigFromLib( NativeFunctions.GET_IAB_API_URL );
        }
        return mIabApiUrl;
    }

    @Override
    public Region getRegion() {
        return Region.JP;
    }
}
