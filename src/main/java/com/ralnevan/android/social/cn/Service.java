/*
 * Opens a document view in the CN build by sending one asynchronous JSON request through JNIProxy.
 * The OnDialogComplete listener is registered in CallbackRegistry, and the id it returns travels
 * as request_id. Only onDismiss is offered, so the caller learns when the view closes, not what
 * happened in it.
 */
package com.ralnevan.android.social.cn;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.social.common.Service.DocumentType;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * Class for Cn social api's Service module
 *
 */
public final class Service {

    private static final String TAG = "CN::Service";

    private static final Object NAMESPACE = "Social.CN.Service";

    /**
     * Open a specific document in Ralnevan.
     * @param docType document type
     * @see {@link com.ralnevan.android.social.common.Service$DocumentType com.ralnevan.android.social.common.Service$DocumentType}
     * @param onDialogCompleteListener
     */
    public static void openDocument(DocumentType docType, OnDialogComplete onDialogCompleteListener) {
        // The listener is registered before the request is built, so its id is used up even if
        // serialization later fails.
        int requestId = CallbackRegistry.getInstance().push(onDialogCompleteListener);

        MLog.d(TAG, "#########Service(CN).openDocument##############");

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            // Ordinals are sent, not names, so reordering SocialAPIs or DocumentType constants
            // changes the numbers the receiving side gets.
            request.put("method", JNIProxy.SocialAPIs.CN_SERVICE_OPEN_DOCUMENT.ordinal());
            request.put("document_type", docType.ordinal());
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            // Failures are only logged; the method returns normally and makes no callback itself.
            MLog.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * OnDialogComplete is the interface for a complete listener used by Service module
     * @see {@link com.ralnevan.android.social.cn.Service#openDocument com.ralnevan.android.social.cn.Service#openDocument}
     */
    public interface OnDialogComplete {
        /**
         * onDismiss method is called when a dialog view is dismissed
         */
        public void onDismiss();
    }
}
