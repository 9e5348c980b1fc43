/*
 * Reads, writes and deletes per-user key-value entries held on the server, each by building a JSON
 * request and passing it to JNIProxy.sendSocialAPIRequest. Every method follows the same order:
 * register the listener in CallbackRegistry to get a request id, put that id, the namespace and a
 * SocialAPIs ordinal into the request, add the payload, then send. Results come back later through
 * the listener. updateEntries and deleteEntries instead answer empty input at once with
 * onSuccess(null).
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for Appadata API for saving and retrieving user data
 *
 */
public final class Appdata {

    private static final String TAG = "Appdata";

    private static final String NAMESPACE = "Social.Common.Appdata";

    /**
     * Send a request to get entries(key-value) from server, the response or error will return with asynchronous.
     * @param keys a list of keys to retrieve data. The key values are set by developer.
     * @param onGetEntriesCompleteListener the response listener which process the response of getEntries request
     * @see {@link com.ralnevan.android.social.common.Appdata$OnGetEntriesComplete com.ralnevan.android.social.common.Appdata$OnGetEntriesComplete}
     */
    public static void getEntries(ArrayList keys, Appdata.OnGetEntriesComplete onGetEntriesCompleteListener) {
        // getEntries registers the listener before checking its input, unlike updateEntries and
        // deleteEntries, which register only once they know a request will be sent.
        int requestId = CallbackRegistry.getInstance().push(onGetEntriesCompleteListener);
        // A null list becomes an empty one, so the request is still sent with "keys": [] rather
        // than skipped as deleteEntries does.
        if (keys == null) {
            keys = new ArrayList<String>();
        }

        try {
            JSONObject request = new JSONObject();
            JSONArray keysArray = new JSONArray();
            Iterator iter = keys.iterator();
            while(iter.hasNext()) {
                // Elements are copied as they are; JSONArray.put accepts any object, so nothing
                // here checks that the keys are strings.
                keysArray.put(iter.next());
            }

            // The id is sent as a decimal string: id 7 becomes "7", not the JSON number 7.
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_APPDATA_GET_ENTRIES.ordinal());
            request.put("keys", keysArray);
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * Send a request to update entries(key-value) which are stored in the server. The response or error will return with asynchronous.
     * @param entries HashMap includes a set of the key-value pair.
     * @param onUpdateEntriesCompleteListener the response listener which process the response of updateEntries request
     * @see {@link com.ralnevan.android.social.common.Appdata$OnUpdateEntriesComplete com.ralnevan.android.social.common.Appdata$OnUpdateEntriesComplete}
     */
    public static void updateEntries(HashMap entries, Appdata.OnUpdateEntriesComplete onUpdateEntriesCompleteListener) {
        // With nothing to send, onSuccess(null) is called at once on the caller's thread; no id is
        // registered and no request goes out. The listener must therefore be non-null and must
        // accept a null list.
        if(entries == null || entries.isEmpty()) {
            MLog.w(TAG, "Entries for update is not specified.");
            onUpdateEntriesCompleteListener.onSuccess(null);
            return;
        }

        int requestId = CallbackRegistry.getInstance().push(onUpdateEntriesCompleteListener);

        try {
            JSONObject request = new JSONObject();
            JSONObject entriesObject = new JSONObject();
            Iterator iter = entries.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry ent = (Map.Entry)iter.next();
                // Each key is cast to String, and values go in unchanged; for example {"level":
                // "3"} becomes "entries": {"level": "3"}. A non-String key throws
                // ClassCastException, which the catch below logs, and the request is then not
                // sent.
                entriesObject.put((String) ent.getKey(), ent.getValue());
            }

            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_APPDATA_UPDATE_ENTRIES.ordinal());
            request.put("entries", entriesObject);
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            // The registered listener receives no call from this path; the error goes to
            // android.util.Log rather than MLog.
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * Send a request to delete entries(key-value) which are stored in the server. The response or error will return with asynchronous.
     * @param keys a list of keys to delete entries in the server.
     * @param onDeleteEntriesCompleteListener the response listener which process the response of deleteEntries request
     * @see {@link com.ralnevan.android.social.common.Appdata$OnDeleteEntriesComplete com.ralnevan.android.social.common.Appdata$OnDeleteEntriesComplete}
     */
    public static void deleteEntries(ArrayList keys, Appdata.OnDeleteEntriesComplete onDeleteEntriesCompleteListener) {
        // Same shortcut as updateEntries: null or empty keys end in a direct onSuccess(null), with
        // no request and no registered id.
        if(keys == null || keys.isEmpty()) {
            MLog.w(TAG, "Keys for delete is not specified.");
            onDeleteEntriesCompleteListener.onSuccess(null);
            return;
        }

        int requestId = CallbackRegistry.getInstance().push(onDeleteEntriesCompleteListener);

        try {
            JSONObject request = new JSONObject();
            JSONArray keysArray = new JSONArray();
            Iterator iter = keys.iterator();
            while(iter.hasNext()) {
                keysArray.put(iter.next());
            }

            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_APPDATA_DELETE_ENTRIES.ordinal());
            request.put("keys", keysArray);
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    public interface OnGetEntriesComplete {
        void onSuccess(Map<String, String> entries);
        void onError(com.ralnevan.android.Error error);
    }

    /**
     * Implementations must accept onSuccess(null), which updateEntries calls directly for a null
     * or empty map.
     */
    public interface OnUpdateEntriesComplete {
        void onSuccess(List<String> keys);
        void onError(com.ralnevan.android.Error error);
    }

    /**
     * Implementations must accept onSuccess(null), which deleteEntries calls directly for a null
     * or empty list.
     */
    public interface OnDeleteEntriesComplete {
        void onSuccess(List<String> keys);
        void onError(com.ralnevan.android.Error error);
    }
}
