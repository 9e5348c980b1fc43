/*
 * Submits a player token for verification as an asynchronous JSON request through JNIProxy. The
 * listener is registered in CallbackRegistry under the id sent as request_id. The outcome reaches
 * OnAuthorizeTokenComplete as a verifier string or an Error.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * Class for Auth API to verify tokens from the requesting server
 *
 */
public final class Auth {

    private static final String TAG = "Auth";

    private static final String NAMESPACE = "Social.Common.Auth";

    /**
     * Send a request to verify player token from the requesting server
     *
     * @param token the player token to be verified
     * @see {@link com.ralnevan.android.social.common.Auth$OnAuthorizeTokenComplete com.ralnevan.android.social.common.Auth$OnAuthorizeTokenComplete}
     */
    public static void authorizeToken(String token, Auth.OnAuthorizeTokenComplete onAuthorizeTokenCompleteListener) {
        int requestId = CallbackRegistry.getInstance().push(onAuthorizeTokenCompleteListener);
        // A null token is sent as the empty string rather than rejected, so the request always
        // goes out once serialization succeeds.
        if (token == null) {
            token = "";
        }

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_AUTH_AUTHORIZE_TOKEN.ordinal());
            request.put("token", token);
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            // Only a log entry is made; the listener, already registered, receives nothing from
            // this method.
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    public interface OnAuthorizeTokenComplete {
        void onSuccess(String verifier);
        void onError(com.ralnevan.android.Error error);
    }
}
