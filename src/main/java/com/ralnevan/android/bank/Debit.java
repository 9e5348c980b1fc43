/*
 * Builds JSON requests for debit transactions and hands them to the native layer through
 * JNIProxy.sendSocialAPIRequest. Each public static method first registers its callback with
 * CallbackRegistry, puts the returned index into the request as request_id, and adds the
 * "Bank.Debit" namespace and a method number taken from a SocialAPIs ordinal. BillingItem and
 * Transaction carry the data: BillingItem is serialized in both directions and is what
 * createTransaction sends, while Transaction is only read from JSON. The two callback interfaces
 * differ only in that the dialog variant, taken by create and continue, adds onCancel.
 */
package com.ralnevan.android.bank;

import android.util.Log;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Debit {
    /**
     * Pairs an ItemData with a quantity; toJsonObject writes the same "item" and "quantity" keys
     * that setFromJson reads, so an object survives a round trip as far as ItemData does.
     */
    public static class BillingItem {
        private static final String KEY_ITEM = "item";
        private static final String KEY_QUANTITY = "quantity";

        /**
         * The quantity starts at 0 and the item at null until they are set.
         */
        public BillingItem() {
            mQuantity = 0;
        }
        public ItemData getItem() {
            return mItem;
        }
        public void setItem(ItemData item) {
            mItem = item;
        }
        public int getQuantity() {
            return mQuantity;

        }
        public void setQuantity(int quantity) {
            mQuantity = quantity;
        }
        public static BillingItem createFromJson(JSONObject json) {
            BillingItem object = new BillingItem();
            object.setFromJson(json);
            return object;
        }
        /**
         * optInt yields 0 when "quantity" is absent or not numeric, so {"item":{...}} gives
         * quantity 0; a missing "item" passes null on to ItemData.createFromJson.
         */
        public void setFromJson(JSONObject json) {
            this.setItem(ItemData.createFromJson(json.optJSONObject(KEY_ITEM)));
            this.setQuantity(json.optInt(KEY_QUANTITY));
        }

        /**
         * The item must be set before this is called, since it is dereferenced directly; a
         * JSONException is only printed, and the partly filled object is still returned.
         */
        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_ITEM, this.getItem().toJsonObject());
                json.put(KEY_QUANTITY, this.getQuantity());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
        private ItemData mItem;
        private int mQuantity;
    }

    /**
     * Holds a transaction as read from JSON; every string field defaults to empty and mItems stays
     * null until setFromJson or setItems supplies a list.
     */
    public static class Transaction {
        private static final String KEY_ID          = "id";
        private static final String KEY_COMMENT     = "comment";
        private static final String KEY_ITEMS       = "items";
        private static final String KEY_STATE       = "state";
        private static final String KEY_PUBLISHED   = "published";
        private static final String KEY_UPDATED     = "updated";

        public Transaction() {
            mId = "";
            mComment = "";
            mState = "";
            mPublished = "";
            mUpdated = "";
        }

        public String getId() {
            return mId;
        }
        public void setId(String id) {
            mId = id;
        }
        public ArrayList getItems() {
            return mItems;
        }
        public void setItems(ArrayList items) {
            mItems = items;
        }
        public String getComment() {
            return mComment;
        }
        public void setComment(String comment) {
            mComment = comment;
        }
        public String getState() {
            return mState;
        }
        public void setState(String state) {
            mState = state;
        }
        public String getPublished() {
            return mPublished;
        }
        public void setPublished(String published) {
            mPublished = published;
        }
        /**
         * getUpdate and setUpdate read and write the same mUpdated field as getUpdated and
         * setUpdated.
         */
        public String getUpdate() {
            return mUpdated;
        }
        public void setUpdate(String updated) {
            this.mUpdated = updated;
        }
        public String getUpdated() {
            return mUpdated;
        }
        public void setUpdated(String updated) {
            mUpdated = updated;
        }
        public static Transaction createFromJson(JSONObject json) {
            Transaction object = new Transaction();
            object.setFromJson(json);
            return object;
        }
        /**
         * optString returns an empty string for absent keys, so missing fields read as empty, just
         * as they do after construction.
         */
        public void setFromJson(JSONObject json) {
            this.setId(json.optString(KEY_ID));
            this.setComment(json.optString(KEY_COMMENT));
            this.setState(json.optString(KEY_STATE));
            this.setPublished(json.optString(KEY_PUBLISHED));
            this.setUpdated(json.optString(KEY_UPDATED));

            // The JSON must contain an "items" array, because its length is read without a null
            // check; each element becomes a BillingItem in array order, and a fresh list replaces
            // any earlier one.
            ArrayList items = new ArrayList();
            JSONArray jsonItems = json.optJSONArray(KEY_ITEMS);
            for (int i = 0; i < jsonItems.length(); i++) {
                items.add(BillingItem.createFromJson(jsonItems.optJSONObject(i)));
            }
            this.setItems(items);
        }
        /**
         * The fields are package-private, so classes in this package can reach them without the
         * accessors.
         */
        String mId;
        ArrayList mItems;
        String mComment;
        String mState;
        String mPublished;
        String mUpdated;
    }
    /**
     * Serializes each BillingItem and sends them with the comment as a create request. The cast is
     * unchecked: an element that is not a BillingItem throws ClassCastException inside the try and
     * is logged like a JSON error.
     */
    public static void createTransaction(List billingItems, String comment, OnProcessTransactionWithDialogComplete callback) {
        // The callback is registered before the JSON is built, so if serialization fails it stays
        // registered, no request is sent and none of its methods is called here.
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (BillingItem item : (List<BillingItem>) billingItems) {
                jsonArray.put(item.toJsonObject());
            }

            // The registry index is sent as a decimal string; for example, index 7 becomes "7".
            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            // The method number is the enum's ordinal, so reordering the SocialAPIs constants
            // changes the number sent across JNI.
            json.put("method", SocialAPIs.BANK_DEBIT_CREATE_TRANSACTION.ordinal());
            json.put("items", jsonArray);
            json.put("comment", comment);
            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    /**
     * Builds the same request shape as the other single-transaction calls but takes the dialog
     * callback, which also has onCancel.
     */
    public static void continueTransaction(String transactionId, OnProcessTransactionWithDialogComplete callback) {
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();

            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            json.put("method", SocialAPIs.BANK_DEBIT_CONTINUE_TRANSACTION.ordinal());
            json.put("transaction_id", transactionId);

            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    public static void cancelTransaction(String transactionId, OnProcessTransactionComplete callback) {
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();

            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            json.put("method", SocialAPIs.BANK_DEBIT_CANCEL_TRANSACTION.ordinal());
            json.put("transaction_id", transactionId);

            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    public static void getTransaction(String transactionId, OnProcessTransactionComplete callback) {
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();

            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            json.put("method", SocialAPIs.BANK_DEBIT_GET_TRANSACTION.ordinal());
            json.put("transaction_id", transactionId);

            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    /**
     * Unlike the other requests, this one carries no transaction_id, only request_id, namespace
     * and method.
     */
    public static void getPendingTransactions(OnProcessTransactionComplete callback) {
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();

            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            json.put("method", SocialAPIs.BANK_DEBIT_GET_PENDING_TRANSACTIONS.ordinal());

            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    public static void openTransaction(String transactionId, OnProcessTransactionComplete callback) {
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();

            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            json.put("method", SocialAPIs.BANK_DEBIT_OPEN_TRANSACTION.ordinal());
            json.put("transaction_id", transactionId);

            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    public static void closeTransaction(String transactionId, OnProcessTransactionComplete callback) {
        int keyIndex = CallbackRegistry.getInstance().push(callback);
        try {
            JSONObject json = new JSONObject();

            json.put("request_id", Integer.toString(keyIndex));
            json.put("namespace", NAMESPACE);
            json.put("method", SocialAPIs.BANK_DEBIT_CLOSE_TRANSACTION.ordinal());
            json.put("transaction_id", transactionId);

            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch(Exception e) {
            Log.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    /**
     * Every request built in this class carries this value in its "namespace" field.
     */
    private static final String NAMESPACE = "Bank.Debit";
    private static final String TAG = "Debit";

    /**
     * Callback for requests that may end with the user cancelling; createTransaction and
     * continueTransaction take this type.
     */
    public interface OnProcessTransactionWithDialogComplete {
        void onSuccess(Transaction transaction);
        void onCancel();
        void onError(com.ralnevan.android.Error error);
    }

    /**
     * Callback for requests answered with a Transaction or an Error, with no cancel outcome.
     */
    public interface OnProcessTransactionComplete {
        void onSuccess(Transaction transaction);
        void onError(com.ralnevan.android.Error error);
    }
}
