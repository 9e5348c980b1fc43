/*
 * Sends a game's finish data (a score and its display string) to the ranking server and reports
 * whether the server confirmed it. saveFinishData starts a SaveFinishDataThread. Its run calls
 * runSaveFinishData away from the caller's thread, then hands the boolean outcome to the listener
 * along with the same finishData map. runSaveFinishData issues one GET with redirects turned off
 * and decides the outcome from the redirect's Location header, not from a response body.
 * showFinishDataPage instead opens the dashboard page that takes the same map.
 */
package com.ralnevan.android.social.cn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.CNServerConfig;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;
import com.ralnevan.android.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
  This class provides APIs for Ralnevan RankingCN.

*/
public class RankingApi {

    private static final String TAG = "Ranking";
    /**
     * HttpConnectionParams reads both values in milliseconds, so each limit is ten seconds: one
     * for opening the connection and one for waiting on data.
     */
    private static final int CONNECTION_TIMEOUT_SEC = 10000;
    private static final int SOCKET_TIMEOUT_SEC = 10000;

    /**
     * Display the finish data page of RankingSDK.
     *
     * @param activity the activity which launches the application.
     * @param context the application context.
     * @param finishData a set of parameters for sending score.
     *        It must be the same parameter as the saveFinishData() parameter.
     */
    public static void showFinishDataPage(Activity activity, Context context, HashMap finishData) {
        // Delegates entirely to LaunchDashBoardItem; no request is made here and the map is passed
        // through unchanged.
        LaunchDashBoardItem.launchDashboardWithSaveFinishDataPage(activity, context, finishData);
    }

    /**
     * Execute saveFinishData process.
     *
     * this is async method. and result will call by listner.
     *
     * @param activity the activity which launches the application.
     * @param context the application context.
     * @param finishData a set of parameters for sending score.
     * @param listner the callback to get action result.
     */
    public void  saveFinishData(
            Activity activity,
            Context context,
            HashMap finishData, 
            SaveFinishDataListner listner) {

        // Returns at once. Each call starts a new thread, so two calls in a row send two
        // independent requests, and their listener calls may arrive in either order.
        new SaveFinishDataThread(this, activity, context, finishData, listner).start();
    }

    final boolean runSaveFinishData(Activity activity, Context context ,HashMap finishData) throws SDKException {

        MLog.d(TAG, "finishData:" + finishData);

        // Both values are cast to String, so finishData must hold strings under score and
        // score_str; any other type throws ClassCastException here.
        String score = (String) finishData.get("score");
        String scoreStr = (String) finishData.get("score_str");
        String consumerSecret = LoginController.getInstance().getCredentials().getConsumerSecret();
        String hashString = Utils.getScoreHashString(score);

        MLog.d(TAG, "hashString:" + hashString);

        String requestUrl = null;

        try{
            // Only score_str is URL-encoded as UTF-8; score, the consumer secret and the hash are
            // appended as they are.
            requestUrl = GlobalVAR.API_SERVER + "/_score_reg_sdk?"
                + "_CODE=" + java.net.URLEncoder.encode("\u3042", "UTF-8")
                + "&game_id=" + Platform.getInstance().getAppId()
                + "&score=" + score
                + "&score_str=" +  java.net.URLEncoder.encode(scoreStr, "UTF-8")
                + "&chk=" + consumerSecret
                + "&hash=" + hashString;
        } catch (UnsupportedEncodingException e) {
        }

        HttpParams httpParameters = new BasicHttpParams();
        // Redirects must not be followed: the server's answer is the 3xx status and its Location
        // header, which would be lost if the client went on to the target.
        httpParameters.setBooleanParameter("http.protocol.handle-redirects", false);
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT_SEC);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT_SEC);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        HttpGet httpGet = new HttpGet(requestUrl);
        String userAgent = GlobalVAR.userAgent;
        // Reuses whatever cookies Android's CookieManager holds for the web host's root path, so
        // this request carries the same cookies as the WebView pages for that host.
        String cookieString = CookieManager.getInstance().getCookie(CNServerConfig.getInstance().getWebHost() + "/");
        httpGet.setHeader("User-Agent", userAgent);
        httpGet.setHeader("Cookie", cookieString);

        MLog.d(TAG, "User-Agent:" + userAgent);
        // Only the presence of the cookie is logged, not its value.
        MLog.d(TAG, "Cookie present:" + (cookieString != null));

        HttpResponse response = null;
        try {
            // ClientProtocolException and IOException are both wrapped in SDKException with the
            // cause kept; the IOException case includes a timeout from the limits above.
            response = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            throw new SDKException("saveFinishData request error", e);
        } catch (IOException e) {
            throw new SDKException("saveFinishData request error", e);
        }

        StatusLine status = response.getStatusLine();
        int statusCode = status.getStatusCode(); 
        // Any status other than 301, 302 or 307 counts as failure; for example, a 200 with a body
        // only logs a warning and falls through to return false.
        if(302 != statusCode && 301 != statusCode && 307 != statusCode){
            MLog.w(TAG, "invalid http status code=" + status.getStatusCode());
        } else {
            Header header = response.getFirstHeader("location");
            String locationValue = "";
            if (header != null) {
                locationValue = header.getValue();
            }
            MLog.d(TAG, "response header=" + locationValue);
            if(locationValue != null && locationValue.startsWith("ngcore://")) { 
                if (locationValue.startsWith("ngcore:///send_score")){
                    Bundle urlBundle = UrlUtils.parseUrl(locationValue);
                    MLog.d(TAG, "urlBundle=" + urlBundle);
                    // A send_score redirect without send_complete falls through to false and opens
                    // no page.
                    if(urlBundle.containsKey("send_complete")){
                        return true;
                    }
                } else {
                    MLog.w(TAG, "invalid command=" + locationValue);
                    LaunchDashBoardItem.launchDashboardWithHomePage(activity, context);
                }
            }
        }

        return false;
    }

    public interface SaveFinishDataListner {

        /**
         * Callback to get the result of Ranking.saveFinishData
         * 
         * @param finishData The same variable as the parameter defined in saveFinishData method
         * @param result True if user post action to send score, otherwise false
         */
        public void ralnevanDidSaveFinishData(HashMap finishData, boolean result);
    }

    /**
     * Carries the arguments of one saveFinishData call to the worker thread; the fields are set
     * once in the constructor and only read in run.
     */
    static class SaveFinishDataThread extends Thread {
        final RankingApi rankingApi;
        private Activity activity;
        private Context context;
        private HashMap finishData;
        private SaveFinishDataListner listner;

        public SaveFinishDataThread(RankingApi rankingApi, Activity activity, Context context, HashMap finishData, 
                SaveFinishDataListner listner) {
            this.rankingApi = rankingApi;
            this.activity = activity;
            this.context = context;
            this.finishData = finishData;
            this.listner = listner;
        }

        public void run() {
            // result starts as false, so any exception still ends in a callback that reports
            // failure. That includes SDKException and a ClassCastException from bad finishData.
            boolean result = false;
            try {
                result = rankingApi.runSaveFinishData(activity, context, finishData);
            } catch (Exception e) {
                MLog.e("Ranking", "saveFinishData error", e);
            }

            // Called once per thread, on this worker thread rather than the caller's, with the
            // original map. listner must be non-null, and any view work in the callback has to
            // move to the UI thread itself.
            listner.ralnevanDidSaveFinishData(finishData, result);
        }
    }
}
