/*
 * Asks the server whether a piece of text is profane through an asynchronous JSON request to
 * JNIProxy. The listener is registered in CallbackRegistry first, and its id goes out as
 * request_id. The verdict arrives as a boolean or an Error.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * Class for Profanity API for verifying profanity texts
 *
 */
public final class Profanity {


    private static final String TAG = "Profanity";
    private static final String NAMESPACE = "Social.Common.Profanity";

    /**
     * Sends a request to verify the if the text to be checked is profane.
     * @param text chunk of text to be verified
     * @param onCheckProfanityCompleteListener the OnCheckProfanityComplete call back when result is returned from the asynchronous call
     * @see {@link com.ralnevan.android.social.common.Profanity$OnCheckProfanityComplete com.ralnevan.android.social.common.Profanity$OnCheckProfanityComplete}
     */
    public static void checkProfanity(String text, Profanity.OnCheckProfanityComplete onCheckProfanityCompleteListener) {
        int requestId = CallbackRegistry.getInstance().push(onCheckProfanityCompleteListener);
        // Null text is sent as the empty string, so the request still goes out and the listener
        // waits for its answer.
        if (text == null) {
            text = "";
        }

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_PROFANITY_CHECK_PROFANITY.ordinal());
            request.put("text", text);
            MLog.v(TAG, "sending social api request:" + request.toString());
            // The whole request, including the text being checked, is logged at verbose level
            // before sending.
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * onSuccess carries only the verdict, not the offending words; onError receives
     * com.ralnevan.android.Error.
     */
    public interface OnCheckProfanityComplete {
        void onSuccess(boolean profane);
        void onError(com.ralnevan.android.Error error);
    }
}
