/*
 * Turns purchase SDK callbacks into messages on the activity's handler, so all dialogs and alerts
 * are driven from there. The four lifecycle callbacks each post a wait message. The result
 * callbacks build their text from the order id or from activity.errorMessages, and pick a message
 * code from the result code and activity.payStatus. A billing success also starts the server
 * notice through OrderNotifier. onFailure carries setup outcomes: a certificate success moves on
 * to the ordering step, and any other code shows a toast.
 */
package com.sydelix.mmpay;

import android.os.Message;

import com.ralnevan.android.utils.MLog;

import java.util.HashMap;

import app.purchase.PurchaseCallback;
import app.purchase.ResultCode;

// 结果监听
class PayResultListener
  implements PurchaseCallback {

    final MMPayActivity activity;

    PayResultListener(MMPayActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onStart() {
      // UI can be here updated.
      // Show something that makes user think your app is not dead.
      activity.handler.obtainMessage(4).sendToTarget();

    }

    @Override
    public void onFinish() {
      activity.handler.obtainMessage(5).sendToTarget();
    }

    @Override
    public void onProgress() {
      // Commonly used as a busy indicator, or a progress notification.
      activity.handler.obtainMessage(6).sendToTarget();
    }

    @Override
    public void onClose() {
      activity.handler.obtainMessage(7).sendToTarget();

    }

    /**
     * 查询result监听
     */
    @Override
    public void onResultWithData(final ResultCode code,
      final HashMap data) {

      MLog.d("MMPayActivity", "license finish, status code = "
          + code.name());

      // Nothing is posted once the activity is finishing, so no alert or dialog is queued for it.
      if (!activity.isFinishing()) {

        if (code.equals(ResultCode.QUERY_SUCCEED)) {

          String orderID = (String) data.get("OrderId");

          // payStatus 1 chooses message 1 and any other value chooses message 2; PayHandler
          // handles both the same way, so only the code differs.
          if (activity.payStatus == 1) {
            Message msg = activity.handler.obtainMessage(1);
            String string = new String(("查询成功(业务已订购)，OrderID："
                + orderID));
            msg.obj = string;
            msg.sendToTarget();
          } else {

            Message msg = activity.handler.obtainMessage(2);
            String string = new String(("查询成功(业务已订购)，OrderID："
                + orderID));
            msg.obj = string;
            msg.sendToTarget();
          }
        } else {
          Message msg = activity.handler.obtainMessage(2); // 查询订单信息
          String string = new String(
            ("查询结果：" + activity.errorMessages.get(code)));
          msg.obj = string;
          msg.sendToTarget();

        }
      }

    }

    /**
     * 购买result监听
     */
    @Override
    public void onFailureWithData(final ResultCode code,
      final HashMap data) {

      MLog.d("MMPayActivity", "billing finish, status code = "
          + code.name());
      if (!activity.isFinishing()) {

        if (code.equals(ResultCode.BILL_SUCCEED)) {

          // The server notice is started before the success message is posted, and its own
          // messages, 10 and then 9 or 11, follow on the same handler.
          OrderNotifier ord = new OrderNotifier(activity,
            activity.handler, activity.orderId);
          ord.notifyPayResult();

          String orderID = (String) data.get("OrderId");
          if (activity.payStatus == 1) {

            Message msg = activity.handler.obtainMessage(1);
            String string = new String(
              ("订购结果：订购成功 ,订单号为：" + orderID));
            msg.obj = string;
            msg.sendToTarget();
          } else {

            Message msg = activity.handler.obtainMessage(2);
            String string = new String(
              ("订购结果：订购成功 ,订单号为：" + orderID));
            msg.obj = string;
            msg.sendToTarget();
          }

        } else if ((data != null)
            && (code.equals(ResultCode.AUTH_SUCCEED))) {

          // An AUTH_SUCCEED result gives the same success text as a bill but starts no server
          // notice, and this branch is taken only when data is non-null.
          String orderID = (String) data.get("OrderId");
          if (activity.payStatus == 1) {
            Message msg = activity.handler.obtainMessage(1);
            String string = new String(
              ("订购结果：订购成功 ,订单号为：" + orderID));
            msg.obj = string;
            msg.sendToTarget();
          } else {
            Message msg = activity.handler.obtainMessage(2);
            String string = new String(
              ("订购结果：订购成功 ,订单号为：" + orderID));
            msg.obj = string;
            msg.sendToTarget();
          }

        } else {
          // Every other code, including AUTH_SUCCEED with null data, is reported as failure text
          // from errorMessages under message 2.
          Message msg = activity.handler.obtainMessage(2);
          String string = new String(
            ("订购结果：" + activity.errorMessages.get(code)));
          msg.obj = string;
          msg.sendToTarget();

        }
      }
    }

    /**
     * 退订result监听
     */
    @Override
    public void onResult(final ResultCode code) {

      MLog.d("MMPayActivity", "unsubscribe finish, status code = "
          + code.name());
      if (!activity.isFinishing()) {

        if (code.equals(ResultCode.UNSUB_SUCCEED)) {

          // Both unsubscribe outcomes below are posted only while payStatus is 4; otherwise they
          // post nothing, and the handler's reset of payStatus does not run.
          if (activity.payStatus == 4) {

            Message msg = activity.handler.obtainMessage(3);
            String string = new String(("退订结果："
                + activity.errorMessages.get(code)));
            msg.obj = string;
            msg.sendToTarget();

          }
        } else if (code.equals(ResultCode.UNSUB_NOT_FOUND)) {

          if (activity.payStatus == 4) {

            // A not-found unsubscribe uses message 1 rather than 3, and in PayHandler the two
            // differ only in code.
            Message msg = activity.handler.obtainMessage(1);
            String string = new String(("退订结果："
                + activity.errorMessages.get(code)));
            msg.obj = string;
            msg.sendToTarget();

          }
        } else {
          Message msg = activity.handler.obtainMessage(2); // 其他错误
          String string = new String(("退订结果："
              + activity.errorMessages.get(code)));
          msg.obj = string;
          msg.sendToTarget();
        }
      }

    }

    @Override
    public void onFailure(ResultCode code) {
      System.out.println("code=" + code);
      // Either certificate success posts 12, whose handler calls activity.checkOrder to begin the
      // order; every other code goes to showInitToast.
      if (code.equals(ResultCode.CERT_SUCCEED)
          || code.equals(ResultCode.CERT_INIT_SUCCEED)) {
        // 计费初始化完毕，开始计费
        activity.handler.sendEmptyMessage(12); // 计费步骤
      } else {
        activity.showInitToast(code);
      }
    }
  }
