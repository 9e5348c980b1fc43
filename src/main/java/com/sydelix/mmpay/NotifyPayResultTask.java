/*
 * Background task that posts the signed order notice to the pay server and turns the reply into
 * handler messages: 10 as soon as it is created, then 9 if the server's result is "1" and 11
 * otherwise.
 */
package com.sydelix.mmpay;

import android.os.AsyncTask;

class NotifyPayResultTask
  extends AsyncTask {

    final OrderNotifier notifier;

    @Override
    protected Object doInBackground(Object[] params) {
      return queryResult((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
      handleResult((String) o);
    }

    public NotifyPayResultTask(OrderNotifier notifier) {
      this.notifier = notifier;
      notifier.handler.obtainMessage(10).sendToTarget();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    protected String queryResult(String... params) {

      // The params passed to execute are ignored, because the request body comes from the
      // notifier's order id; a network failure yields an empty string, which ends as message 11.
      String savedUrl = notifier.postRequest(OrderNotifier.payServer + "/_api_notify_payResult");
      return OrderNotifier.parseResult(savedUrl);
    }

    /**
     * 服务器处理是否成功: 如果服务器没处理成功，则提示支付成功，服务器没处理成功。
     */
    protected void handleResult(String result) {
      if (result != null) {
        if (result.equals("1")) {
          notifier.handler.obtainMessage(9).sendToTarget();
        } else {
          notifier.handler.obtainMessage(11).sendToTarget();
        }
      } else {
        notifier.handler.obtainMessage(11).sendToTarget();
      }

    }
 
}
