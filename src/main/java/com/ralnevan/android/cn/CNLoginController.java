/*
 * Runs the login and session flow for this SDK variant. It signs OAuth GET requests with the
 * consumer and token pair in mCredentials and loads them through CNLoginProcess. It then reads the
 * URL-encoded responses and passes user ids, credentials and tokens to native code as JSON
 * commands through JNIProxy. Before each signed request it writes cookies that identify the
 * device, game and package, and it erases them on logout. setAuthToken starts a timer that asks
 * for the access token again at three quarters of its lifetime, and onPause stops it. The class
 * also shows a timed splash overlay and opens external apps, preferring those named in a
 * colon-separated package list.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.JPLoginFunctions;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Ralnevan.ServerMode;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.Crypt;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.OAuth;
import com.ralnevan.android.utils.UrlUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class CNLoginController extends LoginController {
  private static final String TAG = "CNLoginController";

  /**
   * Intent extra key; onResume removes its bundle from the intent once seen so that a later resume
   * does not see it again.
   */
  static final String EXTRA_KEY = "RALNEVAN_API_CALL";

  /**
   * Sent as the SP_SDK_TYPE cookie by setSDKCookies.
   */
  static final String SDK_TYPE = "native-android";

  /**
   * Every loadUrl call goes through this object; releaseResource sets it to null, so no request
   * should be loaded after that.
   */
  private CNLoginProcess mLoginProcess;

  /**
   * Holds the consumer key and secret from setConsumerInfo and the token and secret from
   * setAuthToken; OAuth signs with all four, and deleteUserSession blanks only the token pair.
   */
  private Credentials mCredentials;
  /**
   * When false, kickTokenUpdater returns without scheduling; it is false only while
   * parseCredentialsInfo runs, so a setAuthToken call that arrives during that call starts no
   * timer.
   */
  boolean mTokenUpdaterSwitch = true;

  /**
   * Created on the thread that calls kickTokenUpdater; timer ticks post onto it so getAccessToken
   * runs on that thread's looper rather than on the Timer thread.
   */
  Handler mTokenUpdaterHandler = null;

  /**
   * Non-null exactly while a refresh schedule is active; stopTokenUpdater cancels it and sets both
   * this and the handler to null.
   */
  Timer mTokenUpdateTimer = null;

  Handler mSplashHandler;
  View mSplashView = null;

  /**
   * The first onResume only sets this; each later resume also checks the session with
   * updateAccessToken.
   */
  boolean mHasCalledResume = false;

  /**
   * Needs ActivityStorage to have a current activity, because the process is built from that
   * activity's application context.
   */
  public CNLoginController() throws SDKException {
    MLog.v(TAG, "constructor of CNLoginController called");
    try {
      mLoginProcess = new CNLoginProcess(
          ActivityStorage.getInstance().getCurrent().getApplicationContext());
    } catch (SDKException e) {
      e.printStackTrace();
    }

    mCredentials = new Credentials();
  }

  @Override
  public void setConsumerInfo(String consumerKey, String consumerSecret) {
    MLog.v(TAG, "on setConsumerInfo(" + consumerKey + ",***)");
    mCredentials.setConsumerKey(consumerKey);
    mCredentials.setConsumerSecret(consumerSecret);
  }

  @Override
  public void setAuthToken(String authToken, String tokenSecret, int expiresIn) {
    MLog.d(TAG, "on setAuthToken(" + authToken + ",***)");
    mCredentials.setToken(authToken);
    mCredentials.setTokenSecret(tokenSecret);
    MLog.d(TAG, "#########set token:" + mCredentials.getToken() + " to credentials");
    MLog.d(TAG, "#########set tokenSecret:*** to credentials");
    kickTokenUpdater(expiresIn);
  }

  @Override
  public void checkLoginStatus() {
    // not needed
  }

  /**
   * Sets the cookies, signs a GET to /_sdk_auth with the state flags plus oauth_callback, and
   * loads the result in the background, with no timeout and without waiting for a command.
   */
  public void getAccessToken(State currentState) throws SDKException {
    MLog.d(TAG, "######################getAccessToken start##########################");
    setSDKCookies();

    // ここでOAuthを利用して署名を作成する
    String baseUrl = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_auth";

    OAuth oauth = new OAuth();

    // The TreeMap keeps parameters in key order for OAuth.completeRequest.
    TreeMap params = createOAuthParams(currentState);
    params.put("oauth_callback", "ngcore:///oauth_callback");

    oauth.setCredentials(mCredentials);
    oauth.completeRequest("GET", baseUrl, params);

    String url = baseUrl + "?" + oauth.getQueryStrings();

    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = false;
    option.checkTimeout = false;
    option.waitingForNgCommand = false;
    loadUrl(url, option);
  }

  /**
   * Same signing as getAccessToken but against /_sdk_chk2 on API_SERVER, without a callback. It
   * checks the timeout and waits for a command, and onResume uses it to check the session again.
   */
  public void updateAccessToken(State currentState) {

    MLog.d(TAG, "getting access token");

    setSDKCookies();

    // Sign the request with OAuth
    String baseUrl = GlobalVAR.API_SERVER + "/_sdk_chk2";
    OAuth oauth = new OAuth();

    TreeMap params = createOAuthParams(currentState);

    oauth.setCredentials(mCredentials);
    oauth.completeRequest("GET", baseUrl, params);

    String url = baseUrl + "?" + oauth.getQueryStrings();
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = false;
    option.checkTimeout = true;
    option.waitingForNgCommand = true;
    loadUrl(url, option);
  }

  /**
   * All four flags are always sent. The flag that matches currentState is "1" and the rest are
   * empty, so ON_RESUME gives on_resume=1, and DEFAULT gives four empty values.
   */
  private TreeMap createOAuthParams(State currentState) {
    TreeMap params = new TreeMap();
    params.put("on_login", currentState == State.ON_LOGIN ? "1" : "");
    params.put("on_launch", currentState == State.ON_LAUNCH ? "1" : "");
    params.put("on_resume", currentState == State.ON_RESUME ? "1" : "");
    params.put("on_game_init", currentState == State.ON_INIT ? "1" : "");

    return params;
  }

  @Override
  public void setSDKCookies() {
    String deviceId = Crypt.sha1Hex(Platform.getInstance().getDeviceId());
    String gameId = Platform.getInstance().getAppId();
    int gameVersion = Platform.getInstance().getAppVersion();
    String urlString = GlobalVAR.API_SSL_SERVER;
    String urlPathString = GlobalVAR.API_SSL_SERVER;
    final CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setCookie(urlString, "SP_SDK_DEVICE_ID=" + deviceId + ";domain=" + urlPathString);
    cookieManager.setCookie(urlString, "SP_SDK_TYPE=" + SDK_TYPE + ";domain=" + urlPathString);
    cookieManager.setCookie(urlString, "SP_SDK_VERSION=" + Ralnevan.getSdkVersion() + ";domain="
        + urlPathString);
    cookieManager.setCookie(urlString, "SP_SDK_GAME_ID=" + gameId + ";domain=" + urlPathString);
    String bundleName =
        ActivityStorage.getInstance().getCurrent().getComponentName().getPackageName();
    cookieManager.setCookie(urlString, "SP_SDK_ANDROID_PACKAGE=" + bundleName + ";domain="
        + urlPathString);
    cookieManager.setCookie(urlString, "SP_SDK_BUNDLE_IDENTIFIER=" + bundleName + ";domain="
        + urlPathString);
    cookieManager.setCookie(urlString, "SP_SDK_APP_IDENTIFIER=android:" + bundleName + ";domain="
        + urlPathString);
    cookieManager.setCookie(urlString, "SP_SDK_A_ID=" + "android_id" + ";domain=" + urlPathString);

    cookieManager.setCookie(urlString, "SP_SDK_VERSION_CODE=" + gameVersion + ";domain="
        + urlPathString);

    // Flushes the cookie store so that the next web request sees the new cookies.
    CookieSyncManager.getInstance().sync();
    MLog.d(urlString, "@@@---setSDKCookies:" + cookieManager.getCookie(urlString));
  }

  @Override
  public synchronized void showLoginDialog() {
    // do nothing
  }

  public synchronized void dismissLoginDialog() {
    // do nothing
  }

  /**
   * Pauses before destroying, then drops the reference, so a second call does nothing.
   */
  public void releaseResource() {
    if (mLoginProcess != null) {
      mLoginProcess.onPause();
      mLoginProcess.onDestroy();
      mLoginProcess = null;
    }
  }

  /**
   * The method field is the ordinal of JPLoginFunctions, so native code depends on the enum's
   * order; this holds for every native command in the class.
   */
  public void onLoginRequired() {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JPLoginFunctions.ON_LOGIN_REQUIRED.ordinal());

      MLog.v(TAG, "onLoginRequired returns " + JNIProxy.callNativeCNLogin(json.toString()));
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Forwards the user id to native code and Platform first, then asks for a token with the
   * ON_LOGIN flag.
   */
  @Override
  public void onLoginComplete(String userId) {
    dismissLoginDialog();

    // Login finished, so request the access token
    setUserId(userId);

    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      MLog.e(TAG, "getAccessToken error:", e);
    }

  }

  /**
   * Called when already_login is received (already logged-in state).
   */
  public void onAlreadyLoggedIn(String userId) {
    dismissLoginDialog();

    // Request the access token
    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      MLog.e(TAG, "getAccessToken error:", e);
    }

  }

  /**
   * Pass Credential information to Native code.
   * 
   * @param credentialInfo credential information
   */
  public void parseCredentialsInfo(String credentialInfo) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JPLoginFunctions.PARSE_CREDENTIALS_INFO.ordinal());
      json.put("credentials_info", credentialInfo);

      JNIProxy.callNativeCNLogin(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Pass AppInfo information to Native code.
   * 
   * @param appInfo app information
   */
  public void parseAppInfo(String appInfo) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JPLoginFunctions.PARSE_APP_INFO.ordinal());
      json.put("app_info", appInfo);

      MLog.v(TAG, "parseAppInfo returns " + JNIProxy.callNativeCNLogin(json.toString()));
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public void handleSessionResponse(String _response) throws SDKException {
    MLog.d(TAG, "#################CNLoginController::handleSessionResponse(" + _response
        + ")###############");

    Bundle urlBundle = UrlUtils.parseUrl(_response);

    MLog.v(TAG, "urlBundle=" + urlBundle);

    String user_id = urlBundle.getString("user_id");
    if (user_id != null) {
      setUserId(user_id);
    }

    if (urlBundle.containsKey("please_login")) {
      MLog.d(TAG, "####---please_login---####");
      MLog.v(TAG, "please_login received");
      // With other_user, the visible web view begins an SSO login (sso=begin) that loginBySsoToken
      // finishes later; without it, native code is told a login is needed.
      if (urlBundle.containsKey("other_user")) {
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";
        LoadUrlOption option = new LoadUrlOption();
        option.showWebView = true;
        option.showProgress = true;
        option.checkTimeout = true;
        option.waitingForNgCommand = false;
        loadUrl(url, option);
      } else {
        onLoginRequired();
      }

    } else if (urlBundle.containsKey("login_complete")) {
      MLog.v(TAG, "login_complete: user_id=[" + user_id + "]");
      onLoginComplete(user_id);
    } else if (urlBundle.containsKey("credentialsInfo")) {
      MLog.v(TAG, "updating credentials info...");
      String credentialsInfo = urlBundle.getString("credentialsInfo");
      String appinfo = urlBundle.getString("appInfo");

      // Turns token refresh scheduling off only while native code parses the credentials.
      patchToggleTokenUpdater(false);
      parseCredentialsInfo(credentialsInfo);
      patchToggleTokenUpdater(true);

      parseAppInfo(appinfo);

      dismissLoginDialog();

      // Pass the token to native code
      onTokenUpdated(mCredentials.getToken(), mCredentials.getTokenSecret(), 3600, "");
    } else if (urlBundle.containsKey("already_login")) {
      MLog.v(TAG, "already_login: user_id=[" + user_id + "]");
      // There is no need to show the login dialog here.
      dismissLoginDialog();

      MLog.v(TAG, "already_login received");
      onAlreadyLoggedIn(user_id);
    }

  }

  @Override
  public void handleTokenUpdateResponse(String _response) {
    dismissLoginDialog();

    Bundle urlBundle = UrlUtils.parseUrl(_response);
    String user_id = urlBundle.getString("user_id");
    if (user_id != null) {
      setUserId(user_id);
    }
    String oauth_token = urlBundle.getString("oauth_token");
    String oauth_token_secret = urlBundle.getString("oauth_token_secret");
    int oauth_expires_in = Integer.parseInt(urlBundle.getString("oauth_expires_in"));
    String app_info = urlBundle.getString("app_info");

    MLog.v(TAG, "at handleTokenUpdateResponse:token" + oauth_token + ":tokenSecret:***"
        + ":appInfo:" + app_info);
    onTokenUpdated(oauth_token, oauth_token_secret, oauth_expires_in, app_info);
  }

  @Override
  public void handleSsoLoginResponse(String _response) throws SDKException {
    this.handleSessionResponse(_response);
  }

  @Override
  public void handleLoginCancelResponse(String _response) {
    dismissLoginDialog();
  }

  @Override
  public void handleLaunchingResponse(String _response) {
    MLog.d(TAG, "###############CNLoginController::handleLaunchingResponse(" + _response
        + ")###########");

    Bundle urlBundle = UrlUtils.parseUrl(_response);

    MLog.d(TAG, "!!!!!!##########urlBundle=" + urlBundle + "##############!!!!!!!!!!!!!!!");

    if (!urlBundle.containsKey("url")) {
      return;
    }
    String urlString = urlBundle.getString("url");

    Uri uri = Uri.parse(urlString);

    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

    PackageManager pm = ActivityStorage.getInstance().getCurrent().getPackageManager();
    List installAppList = pm.queryIntentActivities(intent, 0);
    MLog.d(TAG, "installAppList" + installAppList);

    List packageNameList = new ArrayList();
    Iterator ite = installAppList.iterator();
    while (ite.hasNext()) {
      ResolveInfo ri = (ResolveInfo) ite.next();
      packageNameList.add(ri.activityInfo.packageName);
    }
    String packageName = "";

    String[] packageNames = null;
    // An empty packages value counts as absent, so any handler is enough.
    if (urlBundle.containsKey("packages")) {
      packageName = urlBundle.getString("packages");
      if (packageName != null && packageName.length() > 0) {
        packageNames = packageName.split(":");
      }
    }

    // 0 when nothing can be launched, otherwise the 1-based index of the first installed package
    int canLaunchInt = 0;
    if (packageNames != null) {
      for (int i = 0; i < packageNames.length; i++) {
        MLog.d(TAG, "!!!!!!!!##########packageName=" + packageNames[i] + "###########!!!!!!!!!!");
        if (packageNameList.contains(packageNames[i])) {
          canLaunchInt = i + 1;
          break;
        }
      }
    } else {
      if (packageNameList.size() > 0) {
        canLaunchInt = 1;
      }
    }

    String canLaunchUrl = "javascript:can_launch(" + canLaunchInt + ");";
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = true;
    option.checkTimeout = true;
    option.waitingForNgCommand = false;
    loadUrl(canLaunchUrl, option);
  }

  @Override
  public void handleOutgoingResponse(String _response) {
    MLog.d(TAG, "##################CNLoginController::handleOutgoingResponse(" + _response
        + ")###################");

    Bundle urlBundle = UrlUtils.parseUrl(_response);
    MLog.d(TAG, "urlBundle=" + urlBundle);

    if (!urlBundle.containsKey("url")) {
      return;
    }
    Activity activity = ActivityStorage.getInstance().getCurrent();
    String urlString = urlBundle.getString("url");
    Uri uri = Uri.parse(urlString);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

    String gameId = Platform.getInstance().getAppId();
    // Intent.getScheme() is null for a url without a scheme, so urls here are expected to have
    // one.
    if (intent.getScheme().equals("ralnevan-cn-" + gameId)) {
      try {
        LoginController.getInstance().onLoginComplete(Platform.getInstance().getUserId());
      } catch (SDKException e) {
        e.printStackTrace();
      }
    } else {
      if (intent.getScheme().equals("ralnevan-cn")) {
        // Adds the caller's package name with '&', so the url is expected to already have a query
        // string.
        uri = Uri.parse(urlString + "&packageName=" + activity.getPackageName());
        intent = new Intent(Intent.ACTION_VIEW, uri);
      }
      MLog.d(TAG, "!!!!!!!!!!!!!###########handleNgcoreCommand out uri=" + uri);
      MLog.d(TAG, "!!!!!!!!!!!!!###########handleNgcoreCommand out intent=" + intent);

      PackageManager pm = activity.getPackageManager();
      List installAppList = pm.queryIntentActivities(intent, 0);
      MLog.d(TAG, "installAppList" + installAppList);

      List packageNameList = new ArrayList();
      Iterator ite = installAppList.iterator();
      while (ite.hasNext()) {
        ResolveInfo ri = (ResolveInfo) ite.next();
        packageNameList.add(ri.activityInfo.packageName);
        MLog.d(TAG, " packageNameList.add(" + ri.activityInfo.packageName);
      }

      String packageName = "";

      String[] packageNames = null;
      if (urlBundle.containsKey("packages")) {
        packageName = urlBundle.getString("packages");
        if (packageName != null && packageName.length() > 0) {
          packageNames = packageName.split(":");
        }
      }

      // Starts the first listed package that can handle the intent, with setPackage so that only
      // that app receives it. With no list, starts the intent when any handler exists. With no
      // match, nothing is started.
      if (packageNames != null) {
        for (int i = 0; i < packageNames.length; i++) {
          MLog.d(TAG, "startActivity packageName=" + packageNames[i]);
          if (packageNameList.contains(packageNames[i])) {
            MLog.d(TAG, "startActivity packageName found");
            intent.setPackage(packageNames[i]);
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
   * Native code receives the id first, then Platform; Platform is updated even when the JSON call
   * fails.
   */
  private void setUserId(String userId) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JPLoginFunctions.SET_USER_ID.ordinal());
      json.put("user_id", userId);

      MLog.v(TAG, "setUserId returns " + JNIProxy.callNativeCNLogin(json.toString()));
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }

    Platform.getInstance().setUserId(userId);
  }

  /**
   * Sends the token, secret, lifetime in seconds and app info to native code in one command.
   */
  public void onTokenUpdated(String token, String secret, int expireSec, String appInfo) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JPLoginFunctions.ON_TOKEN_UPDATED.ordinal());
      json.put("token", token);
      json.put("token_secret", secret);
      json.put("expires_in", expireSec);
      json.put("app_info", appInfo);

      MLog.v(TAG, "onTokenUpdated returns " + JNIProxy.callNativeCNLogin(json.toString()));
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public Credentials getCredentials() {
    return mCredentials;
  }

  @Override
  public void onPause() {
    stopTokenUpdater();
  }

  private void loadUrl(String url, LoadUrlOption option) {
    MLog.d(TAG, "loading url:" + url);
    mLoginProcess.loadUrl(url, option);
  }

  /**
   * Clears the token pair and stops refreshing, but keeps the consumer pair, so a later login can
   * sign again without setConsumerInfo.
   */
  private void deleteUserSession() {
    mCredentials.setToken("");
    mCredentials.setTokenSecret("");

    stopTokenUpdater();

    Platform.getInstance().setUserId("");
    try {
      JSONObject json = new JSONObject();
      json.put("method", JPLoginFunctions.DELETE_USER_SESSION.ordinal());
      JNIProxy.callNativeCNLogin(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Same sequence as the credentialsInfo branch of handleSessionResponse, without dismissing the
   * dialog.
   */
  public void updatingCredentialsInfo(String credentialsInfo, String appInfo) {
    MLog.v(TAG, "updating credentials info...");
    patchToggleTokenUpdater(false);
    parseCredentialsInfo(credentialsInfo);
    patchToggleTokenUpdater(true);

    parseAppInfo(appInfo);
    // Pass the token to native code
    onTokenUpdated(mCredentials.getToken(), mCredentials.getTokenSecret(), 3600, "");
  }

  private void patchToggleTokenUpdater(boolean enabled) {
    mTokenUpdaterSwitch = enabled;
  }

  /**
   * With expiresIn 3600, exec is 3600*1000*0.75 = 2,700,000 ms, so getAccessToken(DEFAULT) runs
   * first after 45 minutes and then every 45 minutes. The product expiresIn*1000 is computed in
   * int, which stays exact only up to 2,147,483 seconds. A zero or negative expiresIn gives a
   * period Timer rejects with IllegalArgumentException.
   */
  private synchronized void kickTokenUpdater(int expiresIn) {
    if (!mTokenUpdaterSwitch) {
      MLog.d(TAG, "kickTokenUpdater() called, but this is disabled.");
      return;
    }
    if (mTokenUpdateTimer != null) {
      stopTokenUpdater();
    }

    mTokenUpdaterHandler = new Handler();
    // A non-daemon Timer thread, so it keeps running until stopTokenUpdater cancels it.
    mTokenUpdateTimer = new Timer(false);

    // Refresh the token after three quarters of its lifetime
    final long exec = (long) (expiresIn * 1000 * 0.75);
    mTokenUpdateTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        mTokenUpdaterHandler.post(new Runnable() {

          @Override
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
    }, exec, exec);
  }

  /**
   * cancel stops future runs and purge drops the cancelled task from the queue; synchronized
   * together with kickTokenUpdater so that the fields change as a pair.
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

  @Override
  public void showSplashScreen(int layoutId) {
    MLog.v(TAG, "showing splash screen");
    Activity parentActivity = ActivityStorage.getInstance().getCurrent();
    LayoutInflater inflater = parentActivity.getLayoutInflater();
    mSplashView = inflater.inflate(layoutId, null);

    try {
      ServerMode serverMode = ((CNServerConfig) CNServerConfig.getInstance()).getServerMode();
      if (serverMode == ServerMode.SANDBOX) {
        RalnevanResource resource = RalnevanResource.getInstance();
        TextView textView = (TextView) mSplashView.findViewById(resource.id.get("splash_textview"));
        textView.setText("SANDBOX");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    parentActivity
        .addContentView(mSplashView, new LinearLayout.LayoutParams(-1, -1));
    mSplashHandler = new Handler();
    mSplashHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Platform.getInstance().onSplashComplete();
      }
    }, 2000);
  }

  @Override
  public void hideSplashScreen() {
    MLog.v(TAG, "hides splash screen");
    if (mSplashView != null) {
      mSplashHandler = new Handler();
      mSplashHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          mSplashView.setVisibility(View.INVISIBLE);
          DynamicMenuBarController.splashMenu();
        }
      }, 1000);
    }
  }

  /**
   * Splits the cookie header into a map: "a=1; b" gives a to "1" and b to "". A pair with more
   * than one '=' splits into three or more parts and is left out.
   */
  private static HashMap getUrlCookies(String url) {
    String cookies = CookieManager.getInstance().getCookie(url);
    HashMap result = new HashMap();

    if (cookies != null) {
      for (String pair : cookies.split(";")) {
        String splited[] = pair.split("=");
        if (splited.length == 1) {
          result.put(splited[0].trim(), "");
        }
        if (splited.length == 2) {
          result.put(splited[0].trim(), splited[1].trim());
        }
      }
    }

    return result;
  }

  /**
   * Expires every cookie visible for API_SSL_SERVER, not just the SP_SDK ones, by setting each to
   * an expiry in 1970 and then removing expired cookies.
   */
  public static void eraseSdkCookie() {
    String urlString = GlobalVAR.API_SSL_SERVER;
    String domainString = GlobalVAR.API_SSL_SERVER;

    final CookieManager cookieManager = CookieManager.getInstance();
    MLog.d(TAG, "cookies pre:" + cookieManager.getCookie(urlString));
    HashMap cookies = getUrlCookies(urlString);

    for (Object key : cookies.keySet()) {
      MLog.v(TAG, "removing:" + key);
      // Expire each cookie by setting a past date
      cookieManager.setCookie(urlString, key
          + "=null;expires=Thu, 01 Jan 1970 00:00:00 GMT;domain="
          + domainString);
    }
    cookieManager.removeExpiredCookie();
    MLog.d(TAG, "cookies post:" + cookieManager.getCookie(urlString));
  }

  @Override
  public void logout() {
    deleteUserSession();

    eraseSdkCookie();
    MLog.v(TAG, "logouting...");

    setSDKCookies();

    try {
      String url = ServerConfig.getInstance().getSslWebUrl() + "/_logout";

      LoadUrlOption option = new LoadUrlOption();
      option.showWebView = false;
      option.showProgress = true;
      option.checkTimeout = true;
      option.waitingForNgCommand = false;
      loadUrl(url, option);
    } catch (SDKException e) {
      e.printStackTrace();
    }

  }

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
      for (Object key : intent.getExtras().keySet()) {
        MLog.d(TAG, key + ":" + intent.getExtras().get((String) key).toString());
      }
    }

    if (extras != null) {
      MLog.d(TAG, "onResume() uri=" + extras.getString("uri"));

      try {
        if (extras.getString("uri") != null) {
          URI uri = new URI(extras.getString("uri"));
          intent.removeExtra("uri");
          Map queryParams = getQueryMap(uri.getQuery());
          String token = (String) queryParams.get("token");
          loginBySsoToken(token);

          return;
        }
      } catch (Exception e) {
        MLog.e(TAG, "failed to get token", e);
      }
    }

    Bundle bundle = intent.getBundleExtra(EXTRA_KEY);
    if (bundle != null) {
      MLog.w(TAG, "NOT IMPLEMENTED YET!  onResume() bundle=" + bundle.toString());
      intent.removeExtra(EXTRA_KEY);
    }

    // Only resumes after the first one check the session, since a fresh start goes through the
    // login flow instead.
    if (mHasCalledResume) {
      try {
        if (false) {
          throw (SDKException) null;
        }
        updateAccessToken(State.ON_RESUME);
      } catch (SDKException e) {
        MLog.w(TAG, "updateAccessToken() failed.", e);
      }
    }
    mHasCalledResume = true;
  }

  /**
   * The token is URL-encoded; the visible web view ends the SSO login that sso=begin started.
   */
  private void loginBySsoToken(String token) {
    String url;
    try {
      url = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=end&token=" + Uri.encode(token);

      LoadUrlOption option = new LoadUrlOption();
      option.showWebView = true;
      option.showProgress = true;
      option.checkTimeout = true;
      option.waitingForNgCommand = false;
      loadUrl(url, option);

    } catch (SDKException e) {
      e.printStackTrace();
    }
  }

  /**
   * "token=abc&x" gives token to "abc" and x to "". Only the text between the first and second '='
   * is kept, so "a=b=c" gives a to "b".
   */
  private static Map getQueryMap(String query) {
    String[] params = query.split("&");
    Map map = new HashMap();
    for (String param : params) {
      map.put(param.split("=")[0], (param.split("=").length > 1 ? param.split("=")[1] : ""));
    }
    return map;
  }

  /**
   * Chooses which on_* flag createOAuthParams sets to "1"; the timer refresh uses DEFAULT, which
   * sets none.
   */
  enum State {
    DEFAULT, ON_LOGIN, ON_LAUNCH, ON_RESUME, ON_INIT
  }
}
