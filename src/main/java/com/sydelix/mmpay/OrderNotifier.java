/*
 * Reports a finished payment for one order to the pay server. notifyPayResult starts
 * NotifyPayResultTask, which calls postRequest on a background thread. postRequest builds its form
 * from buildSignedParams, which is built from buildQueryString, and parseResult reduces the reply
 * to its "result" field. Outcomes go to the caller's handler as messages, so the handler and order
 * id must be set before notifyPayResult is called.
 */
package com.sydelix.mmpay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNotifier {
    /**
     * Setting: the game's pay server, told of each paid order.
     */
    public static String payServer = "http://payment.example";

    String orderId;
    Activity activity = null;
    Handler handler;

    public OrderNotifier(Activity activity, Handler handler, String orderId) {
        this.orderId = orderId;
        this.activity = activity;
        this.handler = handler;
    }

    public void notifyPayResult() {
        // The single empty-string argument only satisfies execute; the task never reads it.
        new NotifyPayResultTask(this).execute(new String[]{""});
    }

    public String buildQueryString() {

        StringBuffer sb = new StringBuffer();
        // With orderId "A1" the result is "Order_id=A1&device_id=16"; a null id is appended as the
        // text "null", since StringBuffer does that.
        sb.append("Order_id=").append(this.orderId); // 订单号
        sb.append("&device_id=").append("16");
        String str = sb.toString();
        Log.d("MMPayHelper", "str--" + str);
        return str;

    }

    public String[] buildSignedParams() {
        // str is the Encrypt Base64 form of the query string, and sig is SignUtils.md5Prefix of
        // that encoded text, not of the raw query, so sig covers exactly the text sent as str.
        String string = SignUtils.encodeBase64(buildQueryString());
        return new String[]{string, SignUtils.md5Prefix(string)};

    }

    public String postRequest(String url) {

        try {
        	HttpParams httpParameters = new BasicHttpParams();
        	// Redirects are not followed, so the body of a redirect reply is returned as is;
        	// connecting and reading each give up after 10000 ms.
        	httpParameters.setBooleanParameter("http.protocol.handle-redirects", false);
        	HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        	HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        	
            HttpClient httpclient = new DefaultHttpClient(
            		httpParameters);
            HttpPost httppost = new HttpPost(url);

            // Cookies stored for payServer go with the request; the lookup always uses payServer,
            // not the url argument.
            String cookieS = CookieManager.getInstance().getCookie(payServer); 

            httppost.setHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");  
            httppost.setHeader("Cookie", cookieS);
            Log.d("MMPayHelper", "User-Agent:Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
            // the cookie value is a session secret and is not logged
            Log.d("MMPayHelper", "Cookie:" + (cookieS != null ? "<hidden>" : null));
            
            List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
            String[] nvpsStrings = buildSignedParams();

            nvps.add(new BasicNameValuePair("str", nvpsStrings[0]));
            nvps.add(new BasicNameValuePair("sig", nvpsStrings[1]));

            httppost.setEntity(new UrlEncodedFormEntity(nvps));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String string = EntityUtils.toString(entity);

            Log.i("MMPayHelper", "@" + string);
            return string;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a timeout, ends here and returns an empty string, which
        // parseResult maps to null.
        return "";

    }

    /**
     * Returns the "result" value as a string, or null when the input is null, blank, not a JSON
     * object or lacks that key; for example, {"result":"1"} gives "1" and an empty reply gives
     * null.
     */
    public static String parseResult(String paramString) {
        String result = null;
        if (paramString != null) {
            try {
                if (!"".equals(paramString.trim())) {
                    JSONObject localJSONObject = new JSONObject(paramString);
                    if (localJSONObject.has("result")) {
                        result = localJSONObject.getString("result");

                        Log.i("@2", "result:" + result);        //result=1表示成功，其他表示失败。

                    }
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
        }
        return result;
    }
}
