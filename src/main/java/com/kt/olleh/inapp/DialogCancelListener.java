/*
 * Reacts to the purchase dialog being cancelled: it hides the owner's busy indicator, stores this
 * listener's result code in the shared static PurchaseDialog.lastResultCode, and reports the
 * owner's pending errorCode to its errorListener with a matching message. The four limit and
 * install codes end there. Any other code first lets result code 1002 pass
 * PurchaseDialog.lastPayload to the payment handler, and is then reported. Every branch resets
 * errorCode to an empty string, so the same error is not reported twice.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Fixed at construction and copied into lastResultCode on each cancel; the 1002 check below
     * reads that static copy, not this field.
     */
    private final int resultCode;
    final PurchaseDialog owner;

    DialogCancelListener(PurchaseDialog owner, int resultCode) {
        super();
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.busyIndicator.dismiss();
        PurchaseDialog.lastResultCode = resultCode;

        // B007(구매한도 초과), B009(일별한도초과), B010(월별한도초과)
        if ("B007".equals(owner.errorCode))
        {
            if (owner.errorListener != null) {
                owner.errorListener.onResult(owner.errorCode, "구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
            }
            owner.errorCode = "";
        }
        else if ("B009".equals(owner.errorCode))
        {
            if (owner.errorListener != null) {
                owner.errorListener.onResult(owner.errorCode, "일별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
            }
            owner.errorCode = "";
        }
        else if ("B010".equals(owner.errorCode))
        {
            if (owner.errorListener != null) {
                owner.errorListener.onResult(owner.errorCode, "월별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
            }
            owner.errorCode = "";
        }
        else if ("Z999".equals(owner.errorCode))
        {
            if (owner.errorListener != null) {
                owner.errorListener.onResult(owner.errorCode, "올레마켓이 설치되지 않았습니다.\n설치 후 다시 시도해 주십시오.");
            }
            owner.errorCode = "";
        }
        else
        {
            // result code 1002 hands the stored payload to the payment handler
            if (PurchaseDialog.lastResultCode == 1002 && owner.paymentHandler != null)
            {
                owner.paymentHandler.handle(PurchaseDialog.lastPayload);
                owner.currentHandler = owner.paymentHandler;
            }

            // B011 gets a wrong-security-number message. Any other code, including an empty one,
            // is passed on with an empty message.
            if("B011".equals(owner.errorCode)) {
                if (owner.errorListener != null) {
                    owner.errorListener.onResult(owner.errorCode, "보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)");
                }
                owner.errorCode = "";
            }
            else {
                if (owner.errorListener != null) {
                    owner.errorListener.onResult(owner.errorCode, "");
                }
                owner.errorCode = "";
            }
        }
    }
}
