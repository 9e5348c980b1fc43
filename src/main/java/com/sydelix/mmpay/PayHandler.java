/*
 * Carries out the activity's UI changes for payment events posted as messages. Codes 1, 2 and 3
 * show the text in msg.obj and close the progress dialog. Codes 4 to 7 show a wait dialog, and 9
 * sets the activity result and closes the dialog. Code 11 shows a fixed failure alert, and 12
 * calls checkOrder.
 */
package com.sydelix.mmpay;

import android.os.Handler;
import android.os.Message;

class PayHandler
  extends Handler {

    final MMPayActivity activity;

    PayHandler(MMPayActivity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
        case 1:
          activity.showAlert(activity, (String) msg.obj);
          // Checking for null and then clearing the field lets several closing messages arrive
          // without dismissing the same dialog twice.
          if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
          }
          break;
        case 2:
          activity.showAlert(activity, (String) msg.obj);
          if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
          }
          break;
        case 3: // 退订完毕
          activity.showAlert(activity, (String) msg.obj);
          if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
          }
          break;

        case 4: // UI更新 onStart
          activity.showProgress("请稍后...");
          break;
        case 5: // UI更新 onFinish
          activity.showProgress("请稍后...");
          break;
        case 6: // UI更新 onProgress
          activity.showProgress("请稍后...");
          break;
        case 7: // UI更新 onClose
          activity.showProgress("请稍后...");
          break;
        case 9:// 调用道具发送接口，成功
          activity.setResult(9);
          if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
          }
          break;
        case 11:// 调用道具发送接口，失败
          activity.showAlert(activity,
            "移动支付成功,M币更新失败,请联系星辰客服。");
          break;
        case 12:// 计费步骤
          activity.checkOrder();
          break;
        default:
            break;
      }
      
      // Every message, including unknown codes and the wait and step messages, resets payStatus to
      // 0 after its branch runs.
      activity.payStatus = 0;
    }
  }
