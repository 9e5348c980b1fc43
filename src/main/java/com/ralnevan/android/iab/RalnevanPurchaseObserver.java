/*
 * Relays in-app billing observer callbacks to the app: billing support is handed to the Platform
 * singleton, while purchase request, purchase state and restore responses are only written to the
 * log, at levels that reflect their outcome.
 */
package com.ralnevan.android.iab;

import android.app.Activity;
import android.os.Handler;

import com.ralnevan.android.Platform;
import com.ralnevan.android.iab.BillingService.RequestPurchase;
import com.ralnevan.android.iab.BillingService.RestoreTransactions;
import com.ralnevan.android.iab.Consts.PurchaseState;
import com.ralnevan.android.iab.Consts.ResponseCode;
import com.ralnevan.android.utils.MLog;

/**
 * An extension for the PurchaseObserver with passing billing service related notifications
 */

public class RalnevanPurchaseObserver extends PurchaseObserver {
    private static final String TAG = "RalnevanPurchaseObserver";

    /**
     * The activity and handler go to PurchaseObserver unchanged.
     */
    public RalnevanPurchaseObserver(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
        MLog.i(TAG, "onBillingSupported:" + (supported ? "true" : "false"));
        // The only callback here with an effect beyond logging; the supported flag is passed
        // straight on.
        Platform.getInstance().onBillingSupported(supported);
    }

    @Override
    public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
                                int quantity, long purchaseTime, String developerPayload) {
        // Only logged; the purchase state is acted on through RalnevanBillingService instead.
        MLog.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
    }

    @Override
    public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
        // Every response code is logged first; the branches below add a message per outcome, and
        // only failures other than a user cancel are logged as errors.
        MLog.i(TAG, request.mProductId + ": " + responseCode);
        if (responseCode == ResponseCode.RESULT_OK) {
            MLog.i(TAG, "purchase was successfully sent to server:" + request.mProductId);
        } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            MLog.i(TAG, "user canceled purchase:" + request.mProductId);
        } else {
            MLog.e(TAG, "purchase failed:" + request.mProductId);
        }
    }

    @Override
    public void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode) {
        // Any code other than RESULT_OK is reported as an error, though at the same warning level
        // as success.
        if (responseCode == ResponseCode.RESULT_OK) {
            MLog.w(TAG, "completed RestoreTransactions request");
        } else {
            MLog.w(TAG, "RestoreTransactions error: " + responseCode);
        }
    }
}
