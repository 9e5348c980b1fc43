/*
 * Runs the login and OAuth session flow for an Android app through one login dialog web view. Each
 * flow sets device and app cookies, builds a server URL (often OAuth-signed with the shared
 * credentials plus state flags) and loads it in the dialog with display and wait options. Server
 * replies come back as command URLs to the handle* methods. These parse them into a Bundle and
 * then load another page, start an external activity, or send a JSON message (method ordinal plus
 * fields) to native code through JNIProxy. The credentials are shared state: they are emptied
 * before a fresh token request and filled by setAuthToken, which also starts a Timer that requests
 * a new token at 75% of the expiry time.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.JPLoginFunctions;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.Crypt;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.OAuth;
import com.ralnevan.android.utils.UrlUtils;
import com.ralnevan.android.utils.UserAgentConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class JPLoginController extends LoginController {

    private static final String TAG = "JPLoginController";

    /**
     * Bound to the Activity that is current at construction; every page load goes through it, and
     * onPause calls it without a null check.
     */
    private JPLoginDialog mLoginDialog;

    /**
     * Holds the consumer key and secret plus the token and token secret that sign every OAuth
     * request built here; the token is emptied by clearAuthToken, deleteUserSession and the
     * credentialsInfo branch of handleSessionResponse.
     */
    private Credentials mCredentials;
    /**
     * While false, kickTokenUpdater only logs a warning, so a token stored during that time starts
     * no refresh timer.
     */
    boolean mTokenUpdaterSwitch = true;
    /**
     * Created on the thread that calls kickTokenUpdater; timer ticks post to it, so getAccessToken
     * runs on that thread and not on the Timer thread.
     */
    Handler mTokenUpdaterHandler = null;
    Timer mTokenUpdateTimer = null;
    Handler mSplashHandler;
    View mSplashView = null;

    /**
     * Intent extra key whose bundle onResume only logs and removes.
     */
    static final String EXTRA_KEY = "RALNEVAN_API_CALL";

    /**
     * Stays false until the first onResume completes, so the launch resume does not trigger a
     * token refresh.
     */
    boolean mHasCalledResume = false;

    /**
     * ActivityStorage must already hold a current Activity, because the dialog is built from it
     * here.
     */
    public JPLoginController() throws SDKException {

        MLog.v(TAG, "constructor of JPLoginController called");

        mLoginDialog = new JPLoginDialog(ActivityStorage.getInstance().getCurrent());

        // OAuth Credentials Class
        mCredentials = new Credentials();
    }

    /**
     * The key and secret are stored in the shared credentials and used to sign every later
     * request, so this should run before checkLoginStatus or getAccessToken.
     */
    @Override
    public void setConsumerInfo(String consumer_key, String consumer_secret) {

        MLog.v(TAG, "on setConsumerInfo(" + consumer_key + "," + consumer_secret + ")");
        mCredentials.setConsumerKey(consumer_key);
        mCredentials.setConsumerSecret(consumer_secret);
    }

    /**
     * Empties the token and secret so the next signed request carries no stale token.
     */
    private void clearAuthToken() {

        MLog.d(TAG, "on clearAuthToken()");
        mCredentials.setToken("");
        mCredentials.setTokenSecret("");
    }

    /**
     * Stores the new token and restarts the refresh timer. expireTime is in seconds: with 3600,
     * the first refresh runs after 3600 * 1000 * 0.75 = 2,700,000 ms (45 minutes).
     */
    @Override
    public void setAuthToken(String token, String tokenSecret, int expireTime) {

        MLog.d(TAG, "on setAuthToken(***,***)");
        mCredentials.setToken(token);
        mCredentials.setTokenSecret(tokenSecret);

        kickTokenUpdater(expireTime);
    }

    /**
     * Checks current session status.
     * @exception SDKException
     */
    @Override
    public void checkLoginStatus() throws SDKException {

        MLog.v(TAG, "checking login status");

        // The token is cleared before signing, so this launch check is signed without any earlier
        // session token.
        clearAuthToken();

        setSDKCookies();

        // These stay empty only if encoding fails; Java always supports UTF-8, so the catch block
        // is not reached in practice.
        String sdk_type = "";
        String app_id = "";
        try {
            sdk_type = URLEncoder.encode(new UserAgentConfig().getTarget() + "-android", "UTF-8");
            app_id = URLEncoder.encode(ActivityStorage.getInstance().getCurrent().getComponentName().getPackageName(), "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            ;
        }

        String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk_and_auth";
        OAuth rec = new OAuth();

        // append state flags
        TreeMap params = this.createOAuthParams(State.ON_LAUNCH);
        params.put("SP_SDK_BUNDLE_IDENTIFIER", app_id);
        params.put("SP_SDK_TYPE", sdk_type);

        // Credentials must be set before completeRequest, which signs the GET with these params;
        // the resulting query string is then appended to the URL.
        rec.setCredentials(mCredentials);
        rec.completeRequest("GET", url, params);

        url += "?" + rec.getQueryStrings();

        // use simple webview for authenticating...
        LoadUrlOption options = new LoadUrlOption();
        // A hidden background check: no web view, no progress, with a timeout, waiting for a
        // command reply from the page.
        options.showWebView = false;
        options.showProgress = false;
        options.checkTimeout = true;
        options.waitingForNgCommand = true;

        this.loadUrl(url, options);
    }

    /**
     * Starts a fresh authorization: the token is cleared first, and the callback is a
     * custom-scheme URL. Unlike the launch check, it neither applies a timeout nor waits for a
     * command. It is called after login completes, when the user is already logged in, and by the
     * refresh timer with DEFAULT.
     */
    public void getAccessToken(State state) throws SDKException {

        MLog.d(TAG, "getting access token");

        clearAuthToken();

        setSDKCookies();
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_auth";
        OAuth rec = new OAuth();

        // append state flags
        TreeMap params = this.createOAuthParams(state);
        params.put("oauth_callback", "ngcore:///oauth_callback");

        rec.setCredentials(mCredentials);
        rec.completeRequest("GET", url, params);

        url += "?" + rec.getQueryStrings();

        // use simple webview for authenticating...
        LoadUrlOption options = new LoadUrlOption();
        options.showWebView = false;
        options.showProgress = false;
        options.checkTimeout = false;
        options.waitingForNgCommand = false;

        this.loadUrl(url, options);
    }

    /**
     * Unlike getAccessToken, keeps the current token, so the request is signed with the live
     * session; onResume calls it on every resume after the first.
     */
    public void updateAccessToken(State state) throws SDKException {

        MLog.d(TAG, "getting access token");

        setSDKCookies();
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk2";
        OAuth rec = new OAuth();

        // append state flags
        TreeMap params = this.createOAuthParams(state);

        rec.setCredentials(mCredentials);
        rec.completeRequest("GET", url, params);

        url += "?" + rec.getQueryStrings();

        // use simple webview for authenticating...
        LoadUrlOption options = new LoadUrlOption();
        options.showWebView = false;
        options.showProgress = false;
        options.checkTimeout = true;
        options.waitingForNgCommand = true;

        this.loadUrl(url, options);

    }

    /**
     * Always emits all four keys. Only the key matching state is "1", and DEFAULT leaves all four
     * empty. TreeMap keeps the keys in sorted order.
     */
    private TreeMap createOAuthParams(State state) {
        // append onLogin flag
        TreeMap params = new TreeMap();
        params.put("on_login", (state == State.ON_LOGIN ? "1" : ""));

        // append onLaunch flag
        params.put("on_launch", (state == State.ON_LAUNCH ? "1" : ""));

        // append onResume flag
        params.put("on_resume", (state == State.ON_RESUME ? "1" : ""));

        // append onInited flag
        params.put("on_game_init", (state == State.ON_INIT ? "1" : ""));
        return params;
    }

    /**
     * Sets the identity cookies that every server page load here relies on. The device id is sent
     * as a SHA-1 hex digest, not in raw form. Each cookie is scoped to the web host with a leading
     * dot, so subdomains receive it too. If ServerConfig is not initialised, the method returns
     * before setting any cookie.
     */
    @Override
    public void setSDKCookies() {

        String deviceId = Crypt.sha1Hex(Platform.getInstance().getDeviceId());
        String appId = Platform.getInstance().getAppId();
        int versionCode = Platform.getInstance().getAppVersion();

        // check if server config is not initialised
        String url = null;
        String domain = null;
        try {
            url = ServerConfig.getInstance().getWebUrl() + "/";
            domain = "." + ServerConfig.getInstance().getWebHost();
        } catch (SDKException e) {
            MLog.e(TAG, "ServerConfig is not initialized:", e);
            return;
        }
        UserAgentConfig config = new UserAgentConfig();

        CookieManager mgr = CookieManager.getInstance();

        mgr.setCookie(url, "SP_SDK_DEVICE_ID=" + deviceId + ";domain=" + domain);
        mgr.setCookie(url, "SP_SDK_TYPE=" + config.getTarget() + "-" + "android" + ";domain=" + domain);
        mgr.setCookie(url, "SP_SDK_VERSION=" + Ralnevan.getSdkVersion() + ";domain=" + domain);
        mgr.setCookie(url, "SP_SDK_GAME_ID=" + appId + ";domain=" + domain);
        // The package name is sent under three cookie names; the app identifier form prefixes it
        // with "android:".
        String androidPackage = ActivityStorage.getInstance().getCurrent().getComponentName().getPackageName();
        mgr.setCookie(url, "SP_SDK_ANDROID_PACKAGE=" + androidPackage + ";domain=" + domain);

        mgr.setCookie(url, "SP_SDK_BUNDLE_IDENTIFIER=" + androidPackage + ";domain=" + domain);
        mgr.setCookie(url, "SP_SDK_APP_IDENTIFIER=" + "android" + ":" + androidPackage + ";domain=" + domain);

        // SP_SDK_A_ID : (string) phone OS id information
        mgr.setCookie(url, "SP_SDK_A_ID=" + "android_id" + ";domain=" + domain);

        // setting app version code
        mgr.setCookie(url, "SP_SDK_VERSION_CODE=" + versionCode + ";domain=" + domain);

        MLog.d(url, CookieManager.getInstance().getCookie(url));
    }

    @Override
    public synchronized void showLoginDialog() throws SDKException {

        // Dismissing an open dialog first makes the login page start a fresh load.
        if (mLoginDialog != null && mLoginDialog.isShowing()) mLoginDialog.dismiss();

        // set sdk cookie
        setSDKCookies();
        // begin login view
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";

        LoadUrlOption options = new LoadUrlOption();
        // Unlike the background checks, the login page is shown with a progress indicator and does
        // not wait for a command.
        options.showWebView = true;
        options.showProgress = true;
        options.checkTimeout = true;
        options.waitingForNgCommand = false;

        loadUrl(url, options);
    }

    public synchronized void dismissLoginDialog() {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    /**
     * Notifies the native side that a login is required.
     */
    public void onLoginRequired() {

        try {
            JSONObject data = new JSONObject();
            data.put("method", JPLoginFunctions.ON_LOGIN_REQUIRED.ordinal());
            final String url  = data.toString();
            String result = JNIProxy.callNativeJPLogin(url);
            MLog.v(TAG, "onLoginRequired returns " + result);
        } catch (Exception error) {
            MLog.e(TAG, "json serialize error:", error);
        }
    }

    /**
     * user_id is not used here; the dialog closes and a new token is requested with the ON_LOGIN
     * flag.
     */
    @Override
    public void onLoginComplete(String user_id) {

        dismissLoginDialog();
        try {
            getAccessToken(State.ON_LOGIN);
        } catch (SDKException e) {
            MLog.e(TAG, "getAccessToken error:", e);
        }
    }

    public void onAlreadyLoggedIn(String user_id) {

        dismissLoginDialog();
        try {
            getAccessToken(State.ON_LOGIN);
        } catch (SDKException e) {
            MLog.e(TAG, "getAccessToken error:", e);
        }
    }

    /**
     * Passes the raw credentials string to native code; the native return value is not read,
     * unlike the other native calls.
     */
    public void parseCredentialsInfo(String credentials_info) {

        try {
            JSONObject data = new JSONObject();
            data.put("method", JPLoginFunctions.PARSE_CREDENTIALS_INFO.ordinal());
            data.put("credentials_info", credentials_info);
            final String url  = data.toString();
            JNIProxy.callNativeJPLogin(url);
        } catch (Exception error) {
            MLog.e(TAG, "json serialize error:", error);
        }
    }

    public void parseAppInfo(String app_info) {

        try {
            JSONObject data = new JSONObject();
            data.put("method", JPLoginFunctions.PARSE_APP_INFO.ordinal());
            data.put("app_info", app_info);
            final String url  = data.toString();
            String result = JNIProxy.callNativeJPLogin(url);
            MLog.v(TAG, "parseAppInfo returns " + result);
        } catch (Exception error) {
            MLog.e(TAG, "json serialize error:", error);
        }
    }

    /**
     * The user id is applied first, whatever the command. After that, only the first key found
     * among please_login, login_complete, credentialsInfo and already_login is acted on. A URL
     * carrying none of them only updates the user id.
     */
    @Override
    public void handleSessionResponse(String url) throws SDKException {

        // parsing commands..
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.v(TAG, "urlBundle=" + urlBundle);

        // setting user_id in system
        String user_id = urlBundle.getString("user_id");
        if (user_id != null) {
            setUserId(user_id);
        }

        if (urlBundle.containsKey("please_login")) {

            MLog.v(TAG, "please_login received");
            // With other_user, the visible login page is reopened; otherwise only the native side
            // is told that login is needed.
            if (urlBundle.containsKey("other_user")) {

                String loginUrl =
                    ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";

                LoadUrlOption options = new LoadUrlOption();
                options.showWebView = true;
                options.showProgress = true;
                options.checkTimeout = true;
                options.waitingForNgCommand = false;
                loadUrl(loginUrl, options);
            } else {
                onLoginRequired();
            }

        } else if (urlBundle.containsKey("login_complete")) {
            MLog.v(TAG, "login_complete: user_id=[" + user_id + "]");

            onLoginComplete(user_id);

        } else if (urlBundle.containsKey("credentialsInfo")) {
            MLog.v(TAG, "updating credentials info...");
            String credentialsInfo = urlBundle.getString("credentialsInfo");
            String appInfo = urlBundle.getString("appInfo");

            // The token is emptied and the updater switched off while native code parses the
            // credentials info. Any setAuthToken during that parse stores a token without starting
            // a timer. The switch is turned back on afterwards.
            mCredentials.setToken("");
            mCredentials.setTokenSecret("");
            patchToggleTokenUpdater(false);

            parseCredentialsInfo(credentialsInfo);

            patchToggleTokenUpdater(true);

            parseAppInfo(appInfo);

            dismissLoginDialog();
            // An empty token here means nothing stored one during parsing, and the native side is
            // not notified. Otherwise the native side is told of the token with a fixed
            // 3600-second expiry and empty app info.
            if (mCredentials.getToken().length() == 0) {
                MLog.e(TAG, "No valid credential tokens.");
            } else {
                onTokenUpdated(mCredentials.getToken(), mCredentials.getTokenSecret(), 3600, "");
            }
        } else if (urlBundle.containsKey("already_login")) {
            MLog.v(TAG, "already_login: user_id=[" + user_id + "]");
            dismissLoginDialog();

            MLog.v(TAG, "already_login received");
            onAlreadyLoggedIn(user_id);

        }
    }

    /**
     * Forwards the token from the URL to native code but does not store it in mCredentials or
     * restart the timer. oauth_expires_in must be present and numeric, or Integer.parseInt throws
     * NumberFormatException out of this method.
     */
    @Override
    public void handleTokenUpdateResponse(String url) {

        // dismiss login dialog...
        dismissLoginDialog();

        Bundle urlBundle = UrlUtils.parseUrl(url);

        // setting user_id in system
        String user_id = urlBundle.getString("user_id");
        if (user_id != null) {
            setUserId(user_id);
        }

        String token = urlBundle.getString("oauth_token");
        String tokenSecret = urlBundle.getString("oauth_token_secret");
        int expireTime = Integer.parseInt(urlBundle.getString("oauth_expires_in"));

        String appInfo = urlBundle.getString("app_info");

        MLog.v(TAG, "at handleTokenUpdateResponse:appInfo:"+appInfo);

        onTokenUpdated(token, tokenSecret, expireTime, appInfo);
    }

    @Override
    public void handleSsoLoginResponse(String url) throws SDKException {
        handleSessionResponse(url);
    }

    @Override
    public void handleLoginCancelResponse(String url) {

        dismissLoginDialog();
    }

    /**
     * Tells the page through javascript can_launch(n) whether the URL can be opened. n is 0 if it
     * cannot. With a packages list, n is the 1-based index of the first listed package that
     * handles the URL. Without a list, n is 1 if any app handles it. Example: packages "a:b:c"
     * with only c installed gives can_launch(3).
     */
    @Override
    public void handleLaunchingResponse(String url) {

        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);

        if (urlBundle.containsKey("url")) {
            Uri uri = Uri.parse(urlBundle.getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> installAppList = ActivityStorage.getInstance().getCurrent().getPackageManager().queryIntentActivities(intent, 0);

            MLog.d(TAG, "installAppList" + installAppList);

            List<String> packageNameList = new ArrayList<String>();
            for (ResolveInfo info : installAppList) {
                packageNameList.add(info.activityInfo.packageName);
            }

            // Stays null when the packages key is missing or empty, which selects the no-list
            // branch below.
            String[] packages = null;
            int canLaunch = 0;

            if (urlBundle.containsKey("packages")) {
                String value = urlBundle.getString("packages");
                if (value != null && value.length() > 0) {
                    packages = value.split(":");
                }
            }

            if (packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    MLog.d(TAG, "packageName=" + packages[i]);
                    if (packageNameList.contains(packages[i])) {
                        // 1-based position of the first installed package
                        canLaunch = i + 1;
                        break;
                    }
                }
            } else {
                if (packageNameList.size() > 0) {
                    canLaunch = 1;
                }
            }

            String jsCallback = "javascript:can_launch(" + canLaunch + ");";

            LoadUrlOption options = new LoadUrlOption();
            options.showWebView = false;
            options.showProgress = true;
            options.checkTimeout = true;
            options.waitingForNgCommand = false;
            loadUrl(jsCallback, options);
        }
    }

    /**
     * Opens the URL from the command in an external app, except in two cases. The app's own scheme
     * counts as completing login. For the shared scheme, the package name is added before the
     * handler lookup.
     */
    @Override
    public void handleOutgoingResponse(String url) {

        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);

        if (urlBundle.containsKey("url")) {

            Activity activity = ActivityStorage.getInstance().getCurrent();

            url = urlBundle.getString("url");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            String appId = Platform.getInstance().getAppId();

            //アプリ内部からの場合(ralnevan-jp-appid://authorize)
            if(("ralnevan-jp-" + appId).equals(intent.getScheme())){
                try {
                    LoginController.getInstance().onLoginComplete(Platform.getInstance().getUserId());
                } catch (SDKException e) {
                    e.printStackTrace();
                }
                return;

            }
            //スキームがmobage-jpの場合パッケージ名をつけてURLを開くようにする
            if("ralnevan-jp".equals(intent.getScheme())){
                // Appended with "&", so the URL is expected to already carry a query.
                uri = Uri.parse(url + "&packageName=" + activity.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }

            MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
            MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);

            List<ResolveInfo> installAppList = activity.getPackageManager().queryIntentActivities(intent, 0);

            MLog.d(TAG, "installAppList" + installAppList);

            List<String> packageNameList = new ArrayList<String>();
            for (ResolveInfo info : installAppList) {
                packageNameList.add(info.activityInfo.packageName);
                MLog.d(TAG, " packageNameList.add(" + info.activityInfo.packageName);
            }

            String[] packages = null;

            if (urlBundle.containsKey("packages")) {
                String value = urlBundle.getString("packages");
                if (value != null && value.length() > 0) {
                    packages = value.split(":");
                }
            }

            // With a list, the intent is pinned to the first listed package that is installed, and
            // nothing starts if none is. Without a list, the intent starts whenever any activity
            // resolves it.
            if (packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    MLog.d(TAG, "startActivity packageName=" + packages[i]);
                    if (packageNameList.contains(packages[i])) {
                        MLog.d(TAG, "startActivity packageName found");
                        intent.setPackage(packages[i]);
                        activity.startActivity(intent);
                        break;
                    }
                }
            } else {
                if (packageNameList.size() > 0) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * The native side is told first; Platform receives the id even if building the JSON message
     * fails.
     */
    private void setUserId(String user_id) {

        try {
            JSONObject data = new JSONObject();
            data.put("method", JPLoginFunctions.SET_USER_ID.ordinal());
            data.put("user_id", user_id);
            final String url  = data.toString();
            String result = JNIProxy.callNativeJPLogin(url);
            MLog.v(TAG, "setUserId returns " + result);
        } catch (Exception error) {
            MLog.e(TAG, "json serialize error:", error);
        }
        Platform.getInstance().setUserId(user_id);
    }

    /**
     * Only forwards the values to native code; mCredentials and the refresh timer are left
     * unchanged.
     */
    public void onTokenUpdated(String token, String tokenSecret, int expiresIn, String appInfo) {

        try {
            JSONObject data = new JSONObject();
            data.put("method", JPLoginFunctions.ON_TOKEN_UPDATED.ordinal());
            data.put("token", token);
            data.put("token_secret", tokenSecret);
            data.put("expires_in", expiresIn);
            data.put("app_info", appInfo);
            final String url  = data.toString();
            String result = JNIProxy.callNativeJPLogin(url);
            MLog.v(TAG, "onTokenUpdated returns " + result);
        } catch (Exception error) {
            MLog.e(TAG, "json serialize error:", error);
        }
    }

    @Override
    public Credentials getCredentials() {

        return mCredentials;
    }

    @Override
    public void onPause() {
        // Pausing stops the refresh timer; it restarts only through a later setAuthToken while the
        // switch is on.
        mLoginDialog.onPause();
        stopTokenUpdater();
    }

    private void patchToggleTokenUpdater(boolean flag) {
        mTokenUpdaterSwitch = flag;
    }


    /**
     * Replaces any running timer, then repeats getAccessToken(DEFAULT) at a fixed rate, every 75%
     * of expiresTime. expiresTime must be at least 1: a value of 0 gives a zero period, which
     * Timer rejects. Timer(false) uses a non-daemon thread. new Handler() needs a Looper on the
     * calling thread.
     */
    private synchronized void kickTokenUpdater(int expiresTime) {

        if (mTokenUpdaterSwitch) {

            if (mTokenUpdateTimer != null) {
                stopTokenUpdater();
            }

            mTokenUpdaterHandler = new Handler();
            mTokenUpdateTimer = new Timer(false);
            long delaySeconds = (long) (expiresTime * 1000 * 0.75); // 75%-rated expire time before done...

            mTokenUpdateTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    mTokenUpdaterHandler.post(new Runnable() {
                        public void run() {
                            try {
                                MLog.d(TAG, "The access token updating now...");
                                getAccessToken(State.DEFAULT);
                            } catch (SDKException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }, delaySeconds, delaySeconds);

        } else {
            MLog.w(TAG,"kickTokenUpdater() called, but this is disabled.");
        }
    }

    /**
     * cancel drops any pending tick and purge clears the queue. Nulling both fields lets the next
     * kickTokenUpdater build fresh ones.
     */
    private synchronized void stopTokenUpdater() {
        if (mTokenUpdateTimer != null) {
            MLog.d(TAG, "Stop tokenUpdater.");
            mTokenUpdateTimer.cancel();
            mTokenUpdateTimer.purge();
            mTokenUpdaterHandler = null;
            mTokenUpdateTimer = null;
        }
    }

    /**
     * The inflated layout is added on top of the current content at full size.
     * Platform.onSplashComplete fires 2000 ms later, whether or not the splash has been hidden.
     */
    @Override
    public void showSplashScreen(int layoutId) {

        MLog.v(TAG, "showing splash screen");
        Activity activity = ActivityStorage.getInstance().getCurrent();
        mSplashView = activity.getLayoutInflater().inflate(layoutId, null);
        activity.addContentView(mSplashView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        mSplashHandler = new Handler();
        mSplashHandler.postDelayed(new Runnable() {
            public void run() {
                Platform.getInstance().onSplashComplete();
            }
        }, 2000);
    }

    /**
     * Only makes the view invisible; it stays attached to the activity.
     */
    @Override
    public void hideSplashScreen() {

        MLog.v(TAG, "hides splash screen");
        if (mSplashView != null) {
            mSplashView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Splits a cookie header such as "x=1; y; z=a=b" into {x:"1", y:""}; entries with more than
     * one "=" are dropped.
     */
    private static HashMap getUrlCookies(String domain) {
        CookieManager manager = CookieManager.getInstance();
        String cookie = manager.getCookie(domain);
        HashMap cookieMap = new HashMap();
        if (cookie != null) {
            String[] cookies = cookie.split(";");
            for (String c : cookies) {
                String[] array = c.split("=");

                if (array.length == 1) {
                    cookieMap.put(array[0].trim(), "");
                }
                if (array.length == 2) {
                    cookieMap.put(array[0].trim(), array[1].trim());
                }
            }
        }
        return cookieMap;
    }

    /**
     * erase all cookies of the web host
     */
    private void eraseSdkCookie() {
        String web_url = null;
        String domain = null;

        try {
            web_url = "http://" + ServerConfig.getInstance().getWebHost() + "/" ;
            domain = "." + ServerConfig.getInstance().getWebHost();
        } catch (SDKException e) {
            MLog.e(TAG, "eraseSdkCookie error:", e);
            // not fatal
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        MLog.d(TAG, "cookies pre:" + cookieManager.getCookie(web_url));

        for ( String cookie  : (Set<String>) getUrlCookies(web_url).keySet() ) {
            MLog.v(TAG, "removing:" + cookie);
            cookieManager.setCookie(web_url, cookie+"=null;expires=Thu, 01 Jan 1970 00:00:00 GMT;domain=" + domain);
        }

        cookieManager.removeExpiredCookie();
        MLog.d(TAG, "cookies post:" + cookieManager.getCookie(web_url));
    }

    /**
     * Clears the local and native session and the cookies first. The SDK cookies are then set
     * again, so the logout request still carries the device and app identity.
     */
    @Override
    public void logout() {

        deleteUserSession();
        eraseSdkCookie();

        MLog.v(TAG, "logouting...");
        // set sdk cookie
        setSDKCookies();
        String logoutUrl;
        try {
            logoutUrl = ServerConfig.getInstance().getSslWebUrl() + "/_logout";
        } catch (SDKException e) {
            e.printStackTrace();
            return;
        }

        LoadUrlOption options = new LoadUrlOption();
        options.showWebView = false;
        options.showProgress = true;
        options.checkTimeout = true;
        options.waitingForNgCommand = false;
        loadUrl(logoutUrl, options);
    }

    /**
     * A "uri" extra carrying an SSO token starts a token login and returns early. This skips the
     * refresh and leaves mHasCalledResume unchanged. The extra is removed first, so the same token
     * is not replayed on the next resume. A URI with no query makes getQueryMap throw; that error
     * is caught and logged, and the resume goes on.
     */
    @Override
    public void onResume() {
        Intent intent = ActivityStorage.getInstance().getCurrent().getIntent();

        MLog.d(TAG, "onResume() intent=" + intent);

        MLog.d(TAG, "onResume() data=" + intent.getDataString());

        Bundle extras = intent.getExtras();

        MLog.d(TAG, "Invoking intent=" + intent.toString());
        MLog.d(TAG, "Intent data=" + intent.getDataString());
        MLog.d(TAG, "Intent extras=" + intent.getExtras());
        if (extras != null) {
            for ( String key  : intent.getExtras().keySet() ) {
                MLog.d(TAG, key+":"+intent.getExtras().get(key).toString());
            }
        }

        if (extras != null) {
            MLog.d(TAG, "onResume() uri=" + extras.getString("uri"));
            try {
                if(extras.getString("uri") != null){
                    URI url = new URI(extras.getString("uri"));
                    intent.removeExtra("uri");
                    String query = url.getQuery();
                    Map queryMap = getQueryMap(query);
                    loginBySsoToken((String) queryMap.get("token"));
                    return;
                }
            } catch (Exception e) {
                MLog.e(TAG, "failed to get token", e);
            }
        }

        // 独自にマーシャリングされたAPIコール
        // TODO handle callings brought with the calling intent from an app.
        Bundle bundle = intent.getBundleExtra(EXTRA_KEY);

        if (bundle != null) {
            MLog.w(TAG, "NOT IMPLEMENTED YET!  onResume() bundle=" + bundle.toString());
            intent.removeExtra(EXTRA_KEY);
        }

        // The first call only sets the flag; every later resume refreshes the token with the
        // ON_RESUME flag.
        if (this.mHasCalledResume) {
            try {
                updateAccessToken(JPLoginController.State.ON_RESUME);
            } catch (SDKException e) {
                MLog.w(TAG, "updateAccessToken() failed.", e);
            }
        }

        this.mHasCalledResume = true;
    }

    /**
     * Ends the SSO login with sso=end on the visible dialog; the token is appended to the URL
     * exactly as given.
     */
    private void loginBySsoToken(String token) {

        final String loginUrl;
        try {
            loginUrl = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=end&token=" + token;
        } catch (SDKException e) {
            e.printStackTrace();
            return;
        }

        LoadUrlOption options = new LoadUrlOption();
        options.showWebView = true;
        options.showProgress = true;
        options.checkTimeout = true;
        options.waitingForNgCommand = false;
        loadUrl(loginUrl, options);
    }

    /**
     * "token=abc&x" gives {token:"abc", x:""}; in "a=b=c" only "b" is kept for a. A null query
     * throws NullPointerException.
     */
    private static Map getQueryMap(String query) {
        String[] params = query.split("&");
        Map map = new HashMap();
        for (String param : params) {
            map.put(param.split("=")[0], (param.split("=").length > 1)?param.split("=")[1]:"");
        }
        return map;
    }

    private void loadUrl(String url, LoadUrlOption options) {
        MLog.d(TAG,"loading url:" + url);
        mLoginDialog.loadUrl(url, options);
        return;
    }

    /**
     * Empties the token and stops the timer, then clears the user id in Platform and asks native
     * code to delete its session.
     */
    private void deleteUserSession() {

        mCredentials.setToken("");
        mCredentials.setTokenSecret("");
        stopTokenUpdater();

        Platform.getInstance().setUserId("");
        try {
            JSONObject data = new JSONObject();
            data.put("method", JPLoginFunctions.DELETE_USER_SESSION.ordinal());
            final String url  = data.toString();
            JNIProxy.callNativeJPLogin(url);
        } catch (Exception error) {
            MLog.e(TAG, "json serialize error:", error);
        }
    }

    /**
     * Selects which on_* flag createOAuthParams sets to "1"; DEFAULT sets none.
     */
    enum State {
        DEFAULT, ON_LOGIN, ON_LAUNCH, ON_RESUME, ON_INIT
    }
}
