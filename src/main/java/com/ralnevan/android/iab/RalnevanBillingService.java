package com.ralnevan.android.iab;

import android.content.Intent;

import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.iab.Consts.ResponseCode;
import com.ralnevan.android.utils.MLog;

/**
 * Extends the BillingService to handle the receipt data and store pairs of receipt & signature data after Android IAB purchase.
 */

public class RalnevanBillingService extends BillingService {
    private static final String TAG = "RalnevanBillingService";

    @Override
    protected void checkResponseCode(long request, ResponseCode responseCode) {
        // Looked up before the super call, so this sees the sent request as it was before the base
        // class handled the response.
        BillingRequest request0 = getSentRequest(request);

        super.checkResponseCode(request, responseCode);

        // An unknown request id or a successful response needs no further handling here.
        if (request0 == null || responseCode == ResponseCode.RESULT_OK) {
            return;
        }

        String status = "failed:" + responseCode.toString();

        if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        MLog.i(TAG, "Received start id " + startId + ": " + intent);

        // A null intent carries nothing to dispatch, so the service stops itself instead of
        // passing it to the base class.
        if (intent == null) {
            MLog.w(TAG, "Stopping self service as null intent was received.");
            stopSelf();
        } else  {
            super.onStart(intent, startId);
        }
    }

    /**
     * When we receive a purchase state change we store the data and pass it
     * on to the PurchaseController
     *
     * @param startId the start id of the request
     * @param signedData the signed purchase data
     * @param signature the signature of the data
     */

    @Override
    protected void purchaseStateChanged(int startId, String signedData,
                                        String signature) {
        PurchaseController purchaseController = PurchaseController.getInstance();
        // The pair is stored first and then passed on; both calls get the same signed data and
        // signature.
        purchaseController.storeOrphanedData(signedData, signature, this);
        purchaseController.purchaseStateChanged(signedData, signature);
    }
}
