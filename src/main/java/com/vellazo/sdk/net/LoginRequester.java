/*
 * Sends every server call as a UTF-8 form POST to server plus a path, each on its own AsyncTask,
 * and hands the result to a ResponseListener. Each public method only picks a numeric id, a path
 * and name/value pairs, then calls post. In the background, the listener's parseResponse turns a
 * 200 reply into a result. An Integer result, the status of a non-200 reply, or -1 for an I/O
 * error goes to onFailure on the main thread, and anything else goes to onSuccess. A cookie from
 * any reply is stored through AppSettings and sent with later calls.
 */
package com.vellazo.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.vellazo.sdk.charge.CardChargeTask;
import com.vellazo.sdk.charge.model.CardOrder;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.ui.AppSettings;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Calls of the account, charge and payment server. Each call is a form POST to server + path; the
 * id given to the listener tells the calls apart. The session cookie the server sets is kept as the
 * token and sent back with every later call.
 */
public class LoginRequester {

    /** Base URL of the server: a setting, also read from the system property vellazo.server. */
    public static String server = System.getProperty("vellazo.server", "http://127.0.0.1:8370/");

    /**
     * Each call has a fixed id (0 for login, 1 for register, 2 for check, and so on), and the id
     * is passed to every listener method, so one listener serving several calls tells them apart
     * by id alone.
     */
    public static void login(Context context, ResponseListener listener, String username, String password) {
        post(context, listener, 0, "login", "username", username, "password", password);
    }

    public static void requestRegister(Context context, ResponseListener listener, String username,
            String password, String email) {
        post(context, listener, 1, "register", "username", username, "password", password, "email", email);
    }

    public static void checkUsername(Context context, ResponseListener listener, String username) {
        post(context, listener, 2, "check", "username", username);
    }

    public static void requestText(Context context, ResponseListener listener) {
        post(context, listener, 3, "text");
    }

    public static void requestChargeTypes(Context context, ResponseListener listener) {
        post(context, listener, 4, "types");
    }

    public static void requestSmsInfo(Context context, ResponseListener listener) {
        post(context, listener, 5, "smsinfo");
    }

    public static void submitSmsPayment(Context context, ResponseListener listener, String orderId, String username,
            int channel, String appKey, String amount, int situation) {
        // channel and situation are sent as decimal strings; amount is already text and is sent
        // unchanged.
        post(context, listener, 6, "smspayment", "order", orderId, "username", username, "channel",
                String.valueOf(channel), "appkey", appKey, "amount", amount, "situation", String.valueOf(situation));
    }

    public static void requestPayment(Context context, ResponseListener listener, PaymentInfo info) {
        // The order amount is sent as its decimal string; for example, 300 becomes "300".
        post(context, listener, 7, "pay", "order", info.getOrderId(), "name", info.getPayName(), "desc",
                info.getPayDesc(), "amount", String.valueOf(info.getAmount()), "appkey", info.getAppKey(), "cpid",
                info.getCpId());
    }

    public static void requestPhoneCardCharge(Context context, ResponseListener listener, CardOrder order,
            String orderId, String payDesc) {
        // The card amount is sent as CardOrder holds it, with no conversion here.
        post(context, listener, 10, "phonecard", "type", order.typeCode, "number", order.cardNumber, "password",
                order.password, "amount", String.valueOf(order.amount), "order", orderId, "desc", payDesc);
    }

    public static void requestCardTypes(Context context, ResponseListener listener) {
        post(context, listener, 11, "cardtypes");
    }

    public static void requestCardCharge(Context context, ResponseListener listener, String sessionId) {
        post(context, listener, 12, "cardcharge", "session", sessionId);
    }

    public static void requestGCoinCharge(Context context, CardChargeTask task) {
        // The amount is read from the task's input field as typed, so this must run on the main
        // thread while the field still exists, which means before release.
        post(context, task, 13, "gcoin", "amount", task.amountInput.getText().toString());
    }

    public static void requestBalance(Context context, ResponseListener listener) {
        post(context, listener, 18, "balance");
    }

    /**
     * params must alternate name and value.
     */
    private static void post(Context context, ResponseListener listener, int id, String path, String... params) {
        // The application context is kept, so a pending request holds on to that context rather
        // than the calling activity.
        new Request(context.getApplicationContext(), listener, id, path, params).execute();
    }

    /**
     * A single request: constructed on the calling thread, sent on a worker thread, and delivered
     * on the main thread.
     */
    private static class Request extends AsyncTask<Void, Void, Object> {
        private final Context context;
        private final ResponseListener listener;
        private final int id;
        private final String path;
        private final String[] params;

        Request(Context context, ResponseListener listener, int id, String path, String[] params) {
            this.context = context;
            this.listener = listener;
            this.id = id;
            this.path = path;
            this.params = params;
        }

        @Override
        protected Object doInBackground(Void... unused) {
            try {
                HttpPost post = new HttpPost(server + path);
                ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // Steps through params two at a time, so an odd trailing name is dropped; with 5
                // entries, i takes 0 and 2 and the fifth entry is skipped.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
                }
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                // The saved token is the cookie's name=value part and goes back as the Cookie
                // header.
                if (AppSettings.getToken(context) != null) {
                    post.setHeader("Cookie", AppSettings.getToken(context));
                }
                // A new client is created for each call, so no connection or cookie store is
                // shared between calls; the cookie travels only through AppSettings.
                HttpResponse response = new DefaultHttpClient().execute(post);
                Header cookie = response.getFirstHeader("Set-Cookie");
                if (cookie != null) {
                    // Only the part before the first semicolon is kept; for example, "sid=abc;
                    // Path=/" saves "sid=abc". The cookie is saved even for a non-200 reply.
                    AppSettings.saveToken(context, cookie.getValue().split(";")[0]);
                }
                int status = response.getStatusLine().getStatusCode();
                // parseResponse runs here on the worker thread; the status is boxed so a non-200
                // reply becomes an Integer failure, and 500, for example, reaches onFailure as
                // 500.
                return status == HttpStatus.SC_OK ? listener.parseResponse(id, response) : (Object) status;
            } catch (IOException e) {
                // Only an IOException is turned into -1.
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any Integer counts as a failure, so a listener cannot deliver an Integer as a
            // success result.
            if (result instanceof Integer) {
                listener.onFailure(id, (Integer) result);
            } else {
                listener.onSuccess(id, result);
            }
        }
    }
}
