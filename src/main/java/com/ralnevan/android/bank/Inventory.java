/*
 * Sends a single item lookup to the native layer: getItem registers the callback, then builds a
 * JSON request with request_id, the "Bank.Inventory" namespace, a SocialAPIs ordinal as method
 * number and the item_id.
 */
package com.ralnevan.android.bank;

import android.util.Log;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

public final class Inventory {
    /**
     * If building the JSON fails, the error is only logged and the already registered callback is
     * never invoked from here.
     */
    public static void getItem(String itemId, OnGetItemComplete callback) {
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();

            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            json.put("method", SocialAPIs.BANK_INVENTORY_GET_ITEM.ordinal());
            json.put("item_id", itemId);

            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }


    private static final String NAMESPACE = "Bank.Inventory";
    private static final String TAG = "Inventory";

    public interface OnGetItemComplete {
        void onSuccess(ItemData item);
        void onError(com.ralnevan.android.Error error);
    }
}
