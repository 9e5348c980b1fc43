/*
 * Finishes a payment on the handler's thread. It clears the store's progress UI and payment flag,
 * pulls the status code out of the result string, and then either shows a failure alert or records
 * the order and starts polling. Messages whose what is not 1 are only logged and passed on to the
 * base Handler.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.model.PaymentOrder;
import com.rentevo.galaxyempire.google.platform.signing.AlertHelper;
import com.rentevo.galaxyempire.google.platform.signing.PurchaseVerifier;

class PayResultHandler extends Handler {

  final MainStoreActivity activity;

  PayResultHandler(MainStoreActivity activity) {

    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {

    try {

      // message.obj must be a String. A failed cast, like any other error here, is caught by the
      // outer catch and only printed.
      String result = (String) message.obj;
      Log.e(MainStoreActivity.appKey, result);
      String tradeStatus;
      String errorInfo;
      switch (message.what) {

        case 1:
          activity.dismissProgress();
          // The flag is reset before parsing, so it is cleared even when parsing or verification
          // throws.
          MainStoreActivity.paymentInProgress = false;
          activity.loadingView.hide();
          AlertHelper.logResult(MainStoreActivity.appKey, result);

          // For example, resultStatus={9000};memo=x yields 9000. If either marker is missing,
          // substring throws and the catch shows the raw result text.
          try {
            // status code sits between "resultStatus={" and "};memo="
            tradeStatus = result.substring(
                result.indexOf("resultStatus=") + "resultStatus={".length(),
                result.indexOf("};memo="));
            PurchaseVerifier verifier = new PurchaseVerifier(result);
            // A verifyReceipt result of 1 shows the string-resource alert and skips the status
            // check entirely.
            if (verifier.verifyReceipt() == 1) {

              errorInfo = activity.getResources().getString(2131296304);
              AlertHelper.showAlert(activity, "提示", errorInfo,
                  android.R.drawable.ic_dialog_alert);
            } else {

              if (tradeStatus.equals("9000")) {

                // The order is stored and polling started only when needsOrderRecord is set;
                // otherwise a 9000 status shows nothing.
                if (activity.needsOrderRecord) {

                  PaymentOrder paymentOrder = new PaymentOrder(
                      activity.outTradeNo, activity.itemCode);
                  GameDataStore.getInstance().insertOrder(paymentOrder);
                  DarkMatterPurchaseHelper.showNoticeDialog();
                  DarkMatterPurchaseHelper.startPollingWithExtra(
                      activity.outTradeNo, activity.itemCode, "1");
                }
              } else {

                errorInfo = "支付失败。交易状态码:" + tradeStatus;
                AlertHelper.showAlert(activity, "提示", errorInfo,
                    2130837825);
              }
            }
          }
          catch (Exception e) {
            e.printStackTrace();
            AlertHelper.showAlert(activity, "提示", result, 2130837825);
          }
      }

      super.handleMessage(message);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
