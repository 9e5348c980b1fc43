package com.ralnevan.android.social.jp;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * Provides service controls for JP
 *
 */
public final class Service {
    /**
     * Log tag for this class.
     */
    private static final String TAG = "JP::Service";
    /**
     * The namespace of Social.JP.Service which is sent with each social
     * API request.
     *
     */
    private static final Object NAMESPACE = "Social.JP.Service";
    
    /**
     * This represents a callback interface for the function to then be set to allow the caller
     * to then determine what to do based on dialog life-cycle events.
     */
    public interface OnDialogComplete {
        /**
         * This callback is invoked when dialog is dismissed.
         */
        void onDismiss();
    }
    
    /**
     * Open document.
     * Result of this function will be appeared in onDismiss of OnDialogComplete.
     * @param documentType type of document
     * @param callback It gets notified when dialog is dismissed.
     */
    public static void openDocument(com.ralnevan.android.social.common.Service.DocumentType documentType, Service.OnDialogComplete callback) {
      int requestId = CallbackRegistry.getInstance().push(callback);

      try {
        JSONObject sendJson = new JSONObject();
        sendJson.put("request_id", Integer.toString(requestId));
        // NAMESPACE is declared as Object but holds a String, so it is written to the JSON as a
        // string.
        sendJson.put("namespace", NAMESPACE);
        sendJson.put("method", JNIProxy.SocialAPIs.JP_SERVICE_OPEN_DOCUMENT.ordinal());
        // Sends the ordinal of the enum: LEGAL is 0, AGREEMENT is 1, CONTACT is 2. A null
        // documentType throws here. The exception is caught and logged below, and nothing is sent.
        sendJson.put("document_type", documentType.ordinal());
        MLog.v(TAG, "sending social api request:" + sendJson.toString());
        JNIProxy.sendSocialAPIRequest(sendJson.toString());
      } catch (Exception ex) {
        MLog.e(TAG, "json serialize error:", ex);
      }
    }

}
