/*
 * Bridges a native library and the Java SDK through JSON strings whose "method" field holds an
 * enum ordinal. Native code calls callJava to drive Java work: setup through initialize, login and
 * logout events, confirm dialogs, and portal and profile screens. Java answers through callNative
 * with NativeFunctions ordinals, echoing the delegate or callback string that native code
 * supplied. Social API results arrive in onCompleteSocialAPIRequest, where request_id picks the
 * caller's object from CallbackRegistry, the SocialAPIs ordinal indexes msOnCompletes, and the
 * handler turns the JSON into typed values for that object. Since all dispatch is by ordinal, enum
 * order, handler array order and native numbering must stay aligned.
 */
package com.ralnevan.android;

import android.util.Log;

import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.Debit.Transaction;
import com.ralnevan.android.bank.Inventory;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.cn.CNConfirmDialogController;
import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.CNServerConfig;
import com.ralnevan.android.cn.CNWebDialogController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.SdkChkAndAuthTask;
import com.ralnevan.android.cn.autoupdate.SDKHelper;
import com.ralnevan.android.cn.widget.CNBalanceButton;
import com.ralnevan.android.jp.JPLoginController;
import com.ralnevan.android.jp.JPServerConfig;
import com.ralnevan.android.jp.JPWebDialogController;
import com.ralnevan.android.jp.widget.JPBalanceButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.notification.NotifyHandler;
import com.ralnevan.android.social.LBSUser;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.cn.LBS;
import com.ralnevan.android.social.common.Appdata;
import com.ralnevan.android.social.common.Auth;
import com.ralnevan.android.social.common.Blacklist;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.common.Profanity;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.social.jp.Textdata;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static entry points and handler classes; the singleton instance carries no state of
 * its own, and all shared state lives in CallbackRegistry and the controller singletons.
 */
public class JNIProxy {

    /**
     * Implemented in the "ralnevan" native library. Requests and results cross the boundary as JSON
     * strings; method numbers come from the enum ordinals below.
     */
    native public static void tick();
    native public static String callNativeCNLogin(String json);
    native public static String callNativeJPLogin(String json);
    /**
     * Used by the dialog listeners in callJava to report clicks and dismissals; each message
     * carries a NativeFunctions ordinal under "method" plus the delegate or callback token that
     * native code passed in.
     */
    native public static String callNative(String json);
    /**
     * Returns nothing; results for these requests come back through onCompleteSocialAPIRequest,
     * matched by the request_id in the reply JSON.
     */
    native public static void sendSocialAPIRequest(String json);
    
    static {
        // Runs once when the class is initialized, before any static method here can run, so every
        // native declaration above is bound before it is first called; if loading fails, class
        // initialization fails.
        System.loadLibrary("ralnevan");
    }
    
    /**
     * Log tag for both MLog and the direct android.util.Log calls in this class.
     */
    private static final String TAG = "JNIProxy";    
    /**
     * an instance of JNIProxy
     */
    private static JNIProxy instance = new JNIProxy();
    
    /**
     * get instance of JNIProxy
     * 
     * @return JNIProxy
     */
    public static JNIProxy getInstance() {
        // Built eagerly in a static field, so the same object is returned on every call.
        return instance;
    }

    // social API request and callback
    interface OnComplete {
        /**
         * success is the reply's "result" flag, o is the whole reply, and callback is the object
         * registered under the request_id. Returning true tells onCompleteSocialAPIRequest to pop
         * that registry entry; returning false keeps it for later replies with the same id.
         */
        boolean doit(boolean success, JSONObject o, Object callback);
    }

    /**
     * Each ordinal is both the "method" value in a social API reply and the index of its handler
     * in msOnCompletes, so a constant added here needs a handler at the same position in that
     * array. BEGIN and END are bounds, never real requests.
     */
    public enum SocialAPIs {
        BEGIN,

        // common category
        COMMON_APPDATA_GET_ENTRIES, // 1
        COMMON_APPDATA_UPDATE_ENTRIES, // 2
        COMMON_APPDATA_DELETE_ENTRIES, // 3
        COMMON_AUTH_AUTHORIZE_TOKEN, // 4
        COMMON_BLACKLIST_CHECK_BLACKLIST, // 5
        COMMON_CONFIG_GET_SERVER_ENVIRONMENT, // 6
        COMMON_PEOPLE_GET_USER, // 7
        COMMON_PEOPLE_GET_CURRENT_USER, // 8
        COMMON_PEOPLE_GET_USERS, // 9
        COMMON_PEOPLE_GET_FRIENDS, // 10
        COMMON_PEOPLE_GET_FRIENDS_WITH_GAME, // 11
        COMMON_PROFANITY_CHECK_PROFANITY, // 12
        COMMON_SERVICE_OPEN_USER_PROFILE, // 13
        COMMON_SERVICE_OPEN_FRIEND_PICKER, // 14
        COMMON_SERVICE_SHOW_BANK_UI, // 15
        COMMON_SERVICE_SHOW_BALANCE_DIALOG, // 16
        COMMON_SERVICE_LAUNCH_PORTAL_APP, // 17

        // jp category
        JP_AVATAR_GET_AVATAR, // 18
        JP_SERVICE_OPEN_DOCUMENT, // 19
        JP_TEXTDATA_GET_ENTRIES, // 20
        JP_TEXTDATA_CREATE_ENTRY, // 21
        JP_TEXTDATA_UPDATE_ENTRY, // 22
        JP_TEXTDATA_DELETE_ENTRY, // 23

        // bank
        BANK_DEBIT_CREATE_TRANSACTION, // 24
        BANK_DEBIT_CONTINUE_TRANSACTION, // 25
        BANK_DEBIT_CANCEL_TRANSACTION, // 26
        BANK_DEBIT_GET_TRANSACTION, // 27
        BANK_DEBIT_GET_PENDING_TRANSACTIONS, // 28
        BANK_DEBIT_OPEN_TRANSACTION, // 29
        BANK_DEBIT_CLOSE_TRANSACTION, // 30
        BANK_INVENTORY_GET_ITEM, // 31
        BANK_JP_BALANCE_GET_BALANCE, // 32
        BANK_CN_BALANCE_GET_BALANCE, // 33

        // cn
        CN_SERVICE_OPEN_DOCUMENT, // 34
        UPDATE_LBS,//35
        GET_NEARBY_FRIENDS, //36 
        GET_NEARBY_USERS, //37

        /**
         * onCompleteSocialAPIRequest accepts only methods strictly between BEGIN and END, which is
         * 1 to 37, matching the 38 slots (0 to 37) of msOnCompletes.
         */
        END;
    }

    // array of OnComplete
    @SuppressWarnings("unchecked")
	private static OnComplete[] msOnCompletes = new OnComplete[] {
            null,
            // social API with callback
            new OnGetEntriesComplete(),                         // 1
            new OnUpdateEntriesComplete(),                      // 2
            new OnDeleteEntriesComplete(),                      // 3
            new OnAuthorizeTokenComplete(),                     // 4
            new OnCheckBlacklistComplete(),                     // 5
            null,
            new OnGetUserComplete(),                            // 7
            new OnGetUserComplete(),                            // 8
            new OnGetUsersComplete(),                           // 9
            new OnGetUsersComplete(),                           // 10
            new OnGetUsersComplete(),                           // 11
            new OnCheckProfanityComplete(),                     // 12
            new OnDialogCompleteProxy(),                        // 13
            new OnFriendPickerCompleteProxy(),                  // 14
            new OnDialogCompleteProxy(),                        // 15
            new OnDialogCompleteProxy(),                        // 16
            new OnDialogCompleteProxy(),                        // 17
            new OnGetAvatarComplete(),                          // 18
            new OnJpDialogCompleteProxy(),                      // 19
            new OnTextdataGetEntriesCompleteProxy(),            // 20
            new OnTextdataCreateEntryCompleteProxy(),           // 21
            new OnTextdataUpdateEntryCompleteProxy(),           // 22
            new OnTextdataUpdateEntryCompleteProxy(),           // 23
            new OnProcessTransactionWithDialogComplete(),       // 24
            new OnProcessTransactionWithDialogComplete(),       // 25
            new OnProcessTransactionComplete(),                 // 26
            new OnProcessTransactionComplete(),                 // 27
            new OnProcessTransactionComplete(),                 // 28
            new OnProcessTransactionComplete(),                 // 29
            new OnProcessTransactionComplete(),                 // 30
            new OnGetItemComplete(),                            // 31
            new OnGetBalanceComplete(),                         // 32
            new OnCNGetBalanceComplete(),                       // 33
            new OnCNDialogCompleteProxy(),                      // 34
            new OnUpdateLBSComplete(),                          // 35
            new OnGetNearbyUsersComplete(),                     // 36
            new OnGetNearbyUsersComplete(),                     // 37 
    };

    /**
     * Ordinals of these constants are the "method" values callJava compares against; BEGIN keeps
     * real functions starting at 1.
     */
    public enum NativeToJavaFunctions {
        BEGIN,
        INITIALIZE_JAVA,
        ON_LOGIN_COMPLETE,
        ON_LOGIN_REQUIRED,
        ON_LOGIN_ERROR,
        ON_LOGIN_CANCEL,
        ON_SPLASH_COMPLETE,
        ON_LOGOUT_SUCCESS,
        ON_LOGOUT_CANCEL,
        ON_SET_AUTH_TOKEN,
        SHOW_CONFIRM_DIALOG,
        SHOW_CONFIRM_YES_NO_DIALOG,
        ON_LOGOUT,
        LAUNCH_PORTAL_APP,
        OPEN_USER_PROFILE,
        CHECK_ORPHANED_RECEIPT, 
        HANDLE_SSO_RESPONSE,
        ON_RESUME_LOGIN,
        END;
    }

    /**
     * Ordinals sent from Java to native under "method"; here they are used for confirm-dialog
     * clicks and portal or profile dismissals. Inserting a constant shifts every later ordinal.
     */
    public enum NativeFunctions {
        BEGIN,
        GET_SDK_VERSION,
        LOGIN_WITH_USERNAME_AND_PASSWORD,
        REQUEST_INITIALIZE,
        ADD_PLATFORM_LISTENER,
        REMOVE_PLATFORM_LISTENER,
        CHECK_LOGIN_STATUS,
        SHOW_LOGIN_DIALOG,
        SHOW_LOGOUT_DIALOG,
        LOGIN_DIALOG_ON_ERROR,
        LOGIN_DIALOG_ON_CANCEL,
        CONFIRM_DIALOG_ON_CLICK_OK,
        CONFIRM_DIALOG_ON_CLICK_YES,
        CONFIRM_DIALOG_ON_CLICK_NO,
        WEBVIEW_DIALOG_ON_NG_COMMAND,
        WEBVIEW_DIALOG_ON_ERROR,
        WEBVIEW_DIALOG_ON_DISMISS,
        GET_WEB_HOST,
        GET_WEB_URL,
        GET_SSL_WEB_URL,
        GET_IAB_API_URL,
        SET_HOST_CONFIG,
        ON_PAUSE,
        ON_RESUME,
        ON_STOP,
        ON_RESTART,
        LAUNCH_PORTAL_APP_ON_DISMISS,
        OPEN_USER_PROFILE_ON_DISMISS,
        IS_DEBUG_BUILD,
        SET_DEBUG_LOG_ENABLED,
        SET_VERBOSE_LOG_ENABLED,
        CN_PORTAL_ON_NG_COMMAND,
        END;
    }

	/**
	 * Same ordinal scheme as the enums above, with BEGIN and END as bounds.
	 */
	public enum JPLoginFunctions {
        BEGIN,
        ON_TOKEN_UPDATED,
        ON_LOGIN_REQUIRED,
        ON_LOGIN_COMPLETE,
        ON_LOGIN_CANCEL,
        ON_ALREADY_LOGGED_IN,
        PARSE_CREDENTIALS_INFO,
        PARSE_APP_INFO,
        SET_USER_ID,
        DELETE_USER_SESSION,
        END;
    }

    /**
     * region is compared with Ralnevan.Region ordinals and serverMode is converted with Ralnevan.ServerMode.fromInt.
     * A region that is neither JP nor CN installs no config or controllers.
     */
    public static void initialize(int region, int serverMode,String consumerKey,String consumerSecret, String appId)
    {
        // Region arrives as an int, so it is compared with enum ordinals rather than switched on
        // an enum value.
        if (region == Ralnevan.Region.JP.ordinal())
        {
            JPServerConfig config = new JPServerConfig();
            config.setServerMode(Ralnevan.ServerMode.fromInt(serverMode));
            // The server config is installed outside the try block, so it stays in place even when
            // controller setup throws below.
            ServerConfig.setInstance(config);
            
            // An SDKException stops the remaining steps but leaves singletons already set; for
            // example, a failure in showSplashScreen leaves LoginController,
            // ConfirmDialogController and WebDialogController without new instances.
            try {
                JPLoginController lc = new JPLoginController();
                lc.setConsumerInfo(consumerKey, consumerSecret);
                // The splash screen is shown before the controller is published through
                // LoginController.setInstance.
                lc.showSplashScreen(Platform.getInstance().getSplashLayoutId());
                LoginController.setInstance(lc);
                ConfirmDialogController.setInstance(new CNConfirmDialogController()); 
                JPWebDialogController wdc = new JPWebDialogController();
                // Registers the close button resource from Platform before the dialog controller
                // becomes the shared instance.
                wdc.registerResources(Platform.getInstance().getCloseButtonId());
                WebDialogController.setInstance(wdc);
            } catch(SDKException e) {
                MLog.e(TAG, "initialize error:", e);
            }
        }
        else if (region == Ralnevan.Region.CN.ordinal())
        {
            CNServerConfig config = new CNServerConfig();
            // Same sequence as the JP branch, using the CN config and controllers.
            config.setServerMode(Ralnevan.ServerMode.fromInt(serverMode));
            ServerConfig.setInstance(config);
            
            try {
                CNLoginController lc = new CNLoginController();
                lc.setConsumerInfo(consumerKey, consumerSecret);
                lc.showSplashScreen(Platform.getInstance().getSplashLayoutId());
                LoginController.setInstance(lc);
                ConfirmDialogController.setInstance(new CNConfirmDialogController());
                CNWebDialogController wdc = new CNWebDialogController();
                wdc.registerResources(Platform.getInstance().getCloseButtonId());
                WebDialogController.setInstance(wdc);
            } catch(SDKException e) {
                MLog.e(TAG, "initialize error:", e);
            }
        }
        // Runs for every region and even after a caught SDKException, so Platform reports ready
        // whether or not the controllers were installed.
        Platform.getInstance().setReady(true);
    }

    public static void checkLoginStatus()
    {
        // Login checking is delegated entirely to SdkChkAndAuthTask; the log line follows the
        // execute call directly.
        new SdkChkAndAuthTask().execute();
        MLog.v(TAG, "check login status called");
    }

    public static void loadUrlInPortal(String url)
    {
        MLog.d(TAG, "loadUrlInPortal:" + url);
        // The false argument is passed through unchanged to LaunchDashBoardItem.
        LaunchDashBoardItem.launchDashboardURL(url,false);
    }

    public static void loadUrlWebviewDialog(String url)
    {
        try {
            // No second argument is given to loadUrl. Errors from getInstance or loadUrl are only
            // printed, and the log line below still runs.
            WebDialogController.getInstance().loadUrl(url, null);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        MLog.v(TAG, "show webview dialog called");
    }

    public static void showWebviewDialog()
    {
        try {
            // Shows whatever WebDialogController instance initialize installed; an SDKException is
            // printed and otherwise ignored.
            WebDialogController.getInstance().show();
        } catch (SDKException e) {
            e.printStackTrace();
        }
        MLog.v(TAG, "show webview dialog called");        
    }

    public static void dismissWebviewDialog()
    {
        try {
            // Mirrors showWebviewDialog; failures are printed and the call still logs.
            WebDialogController.getInstance().dismiss();
        } catch (SDKException e) {
            e.printStackTrace();
        }
        MLog.v(TAG, "dismiss webview dialog called");        
    }

    /**
     * Private so the eager static field is the only instance.
     */
    private JNIProxy()
    {
        MLog.v(TAG, "constructor of JNIProxy called");
    }
    
    /**
     * Entry point for social API replies. For example,
     * {"request_id":"r1","method":7,"result":true,...} with an object registered under "r1" runs
     * OnGetUserComplete, which calls onSuccess with a User built from the reply and returns true,
     * so "r1" is popped. A missing key throws JSONException, which is printed and the reply
     * dropped.
     */
    public static void onCompleteSocialAPIRequest(String json)
    {
        MLog.d(TAG, "onCompleteSocialAPIRequest:" + json);
        JSONObject jo;
        try {
            jo = new JSONObject(json);
            String request = jo.getString("request_id");
            // A reply whose request_id has no registry entry, because it was never registered or
            // was already popped, is ignored without reading method or result.
            Object pair = CallbackRegistry.getInstance().get(request);
            if (pair != null) {
                final int method = jo.getInt("method");
                boolean result = jo.getBoolean("result");
                // Guards the array index; a method of 0, 38 or beyond is logged rather than used
                // to index msOnCompletes.
                if (SocialAPIs.BEGIN.ordinal() < method && method < SocialAPIs.END.ordinal()) {
                    if (msOnCompletes[method].doit(result, jo, pair)) {
                        // Popping only on true lets a handler keep its entry alive for further
                        // replies, as the friend picker does for intermediate events.
                        CallbackRegistry.getInstance().pop(request);
                    }
                } else {
                    Log.e(TAG, "unknown method:" + json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Dispatches native-to-Java calls by comparing the "method" ordinal against
     * NativeToJavaFunctions in turn. A missing key in any branch throws JSONException, caught at
     * the bottom, so steps already taken in that branch stay done.
     */
    public static void callJava(String json)
    {
        MLog.v(TAG, "callJava:" + json);
        JSONObject jo;
        try {
            jo = new JSONObject(json);
            // Read first and as an int; every branch below depends on it matching an ordinal.
            final int method = jo.getInt("method");

            if (method == NativeToJavaFunctions.INITIALIZE_JAVA.ordinal())
            {
                // All five keys are required; missing any one aborts before initialize runs.
                initialize(jo.getInt("region"),jo.getInt("server_mode"),jo.getString("consumer_key"),jo.getString("consumer_secret"),jo.getString("app_id"));
            }
            else if (method == NativeToJavaFunctions.ON_LOGIN_COMPLETE.ordinal())
            {
                ((Ralnevan.PlatformListener)CallbackRegistry.getInstance().get(jo.getString("request_id")))
                .onLoginComplete(jo.getString("user_id"));
                // Login listener events use get rather than pop, so the same PlatformListener
                // stays registered and receives later login events under the same request_id.
                // After a completed login, the dynamic menu is fetched and a new SDKHelper
                // replaces GlobalVAR.sdkHelper and starts its update.
                NotifyHandler.getInstance().getDynamicMenu();
                GlobalVAR.sdkHelper = new SDKHelper(GlobalVAR.gameActivity, GlobalVAR.affcode);
                // Builds the helper from GlobalVAR.gameActivity and GlobalVAR.affcode as they are
                // at this moment.
                GlobalVAR.sdkHelper.doUpdate();
            }
            else if (method == NativeToJavaFunctions.ON_LOGIN_REQUIRED.ordinal())
            {
                ((Ralnevan.PlatformListener)CallbackRegistry.getInstance().get(jo.getString("request_id")))
                .onLoginRequired();
            }
            else if (method == NativeToJavaFunctions.ON_LOGIN_ERROR.ordinal())
            {
                ((Ralnevan.PlatformListener)CallbackRegistry.getInstance().get(jo.getString("request_id")))
                .onLoginError(Error.createFromJson(jo));
            }
            else if (method == NativeToJavaFunctions.ON_LOGIN_CANCEL.ordinal())
            {
                ((Ralnevan.PlatformListener)CallbackRegistry.getInstance().get(jo.getString("request_id")))
                .onLoginCancel();
            }
            else if (method == NativeToJavaFunctions.ON_SPLASH_COMPLETE.ordinal())
            {
                ((Ralnevan.PlatformListener)CallbackRegistry.getInstance().get(jo.getString("request_id")))
                .onSplashComplete();
            }
            else if (method == NativeToJavaFunctions.ON_LOGOUT_SUCCESS.ordinal())
            {
                ((Ralnevan.OnLogoutComplete)CallbackRegistry.getInstance().pop(jo.getString("request_id")))
                .onSuccess();
            }
            else if (method == NativeToJavaFunctions.ON_LOGOUT_CANCEL.ordinal())
            {
                ((Ralnevan.OnLogoutComplete)CallbackRegistry.getInstance().pop(jo.getString("request_id")))
                .onCancel();
            }
            else if (method == NativeToJavaFunctions.ON_SET_AUTH_TOKEN.ordinal())
            {
                // Logout results below use pop, so each OnLogoutComplete receives one outcome and
                // is then removed from the registry.
                MLog.d(TAG, "##############ON_SET_AUTH_TOKEN################");
                String token = jo.getString("token");
                String token_secret = jo.getString("token_secret");
                int expires_in = jo.getInt("expires_in");
                // The token and secret values are read but never written to the log; only
                // expires_in is logged as a number.
                MLog.d(TAG, "token:[hidden]");
                MLog.d(TAG, "tokenSecret:[hidden]");
                MLog.d(TAG, "expiresIn:" + expires_in);
                try {
                    // Passes the values to the installed LoginController; an SDKException is
                    // printed and the token is not stored.
                    LoginController.getInstance().setAuthToken(token, token_secret, expires_in);
                } catch (SDKException e) {
                    e.printStackTrace();
                }
            }
            else if (method == NativeToJavaFunctions.SHOW_CONFIRM_DIALOG.ordinal())
            {
                String title = jo.getString("title");
                String message = jo.getString("message");
                String ok_text = jo.getString("ok_text");
                // The delegate string identifies the waiting native request and is echoed back
                // unchanged when the user taps OK.
                final String delegate = jo.getString("delegate");
                try {
                    ConfirmDialogController.getInstance().showConfirmOkDialog(title, message, ok_text, new ConfirmDialogController.ConfirmOnClickListener() {
                        // Per-listener copy of the delegate, so clearing it affects only this
                        // dialog.
                        private String mDelegate = delegate;
                        @Override
                        public void onClick() {
                            if (mDelegate == null) {
                                MLog.w(TAG, "Ignoring ConfirmDialog.onClick.  The delegate is null.  Are you double-tapped?");
                            } else {
                                JSONObject o = new JSONObject();
                                try {
                                    o.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_OK.ordinal());
                                    o.put("delegate", mDelegate);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JNIProxy.callNative(o.toString());
                                // Cleared after the first report, so a second tap hits the null
                                // check above and only logs a warning instead of notifying native
                                // code twice.
                                mDelegate = null;
                            }
                        }
                    });
                } catch (SDKException e) {
                    e.printStackTrace();
                }
            }
            else if (method == NativeToJavaFunctions.SHOW_CONFIRM_YES_NO_DIALOG.ordinal())
            {
                String title = jo.getString("title");
                String message = jo.getString("message");
                String yes_text = jo.getString("yes_text");
                String no_text = jo.getString("no_text");
                final String delegate = jo.getString("delegate");
                try {
                    ConfirmDialogController.getInstance().showConfirmYesNoDialog(title, message, yes_text, no_text, new ConfirmDialogController.YesNoOnClickListener() {
                        // One field shared by both buttons, so whichever of yes or no fires first
                        // reports, and any later click on either button only logs.
                        String mDelegate = delegate;
                        @Override
                        public void onClickYes() {
                            if (mDelegate == null) {
                                MLog.w(TAG, "Ignoring ConfirmDialog.onClickYes.  The delegate is null.  Are you double-tapped?");
                            } else {
                                JSONObject o = new JSONObject();
                                try {
                                    // Yes and no report different NativeFunctions ordinals with
                                    // the same delegate, letting native code tell the answers
                                    // apart.
                                    o.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_YES.ordinal());
                                    o.put("delegate", mDelegate);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JNIProxy.callNative(o.toString());
                                mDelegate = null;
                            }
                        }

                        @Override
                        public void onClickNo() {
                            if (mDelegate == null) {
                                MLog.w(TAG, "Ignoring ConfirmDialog.onClickNo.  The delegate is null.  Are you double-tapped?");
                            } else {
                                JSONObject o = new JSONObject();
                                try {
                                    o.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_NO.ordinal());
                                    o.put("delegate", mDelegate);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JNIProxy.callNative(o.toString());
                                // Clearing here also silences a later onClickYes, because both
                                // methods check this same field.
                                mDelegate = null;
                            }
                        }
                    });
                } catch (SDKException e) {
                    e.printStackTrace();
                }
            }
            else if (method == NativeToJavaFunctions.ON_LOGOUT.ordinal())
            {
                try {
                    // Logout is handed to the installed LoginController; an SDKException is
                    // printed and nothing is reported back to native code.
                    LoginController.getInstance().logout();
                } catch (SDKException e) {
                    e.printStackTrace();
                }
            }
            else if (method == NativeToJavaFunctions.LAUNCH_PORTAL_APP.ordinal())
            {
                // Captured for the dismiss listener and sent back as-is so native code can find
                // its pending call.
                final String callback = jo.getString("callback");
                try {
                    Platform.getInstance().launchPortalApp(new Service.OnDialogComplete(){

                        @Override
                        public void onDismiss() {
                            JSONObject o = new JSONObject();
                            try {
                                o.put("method", NativeFunctions.LAUNCH_PORTAL_APP_ON_DISMISS.ordinal());
                                o.put("callback", callback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Unlike the confirm dialogs, there is no null guard here, so each
                            // onDismiss call sends another LAUNCH_PORTAL_APP_ON_DISMISS message.
                            JNIProxy.callNative(o.toString());                            
                        }
                        
                    });
                } catch (SDKException e) {
                    e.printStackTrace();
                }
            }
            else if (method == NativeToJavaFunctions.OPEN_USER_PROFILE.ordinal())
            {
                String user_id = jo.getString("user_id");
                final String callback = jo.getString("callback");
                try {
                    // Same pattern as LAUNCH_PORTAL_APP, with the user id forwarded to the profile
                    // screen and OPEN_USER_PROFILE_ON_DISMISS sent on dismissal.
                    Platform.getInstance().openUserProfile(user_id, new Service.OnDialogComplete(){

                        @Override
                        public void onDismiss() {
                            JSONObject o = new JSONObject();
                            try {
                                o.put("method", NativeFunctions.OPEN_USER_PROFILE_ON_DISMISS.ordinal());
                                o.put("callback", callback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JNIProxy.callNative(o.toString());                            
                        }
                        
                    });   
                } catch (SDKException e) {
                    e.printStackTrace();
                }
            }
            else if (method == NativeToJavaFunctions.CHECK_ORPHANED_RECEIPT.ordinal())
            {
                // Not wrapped in an SDKException handler, unlike the controller calls around it.
                PurchaseController.getInstance().checkOrphanedReceipt();
            }
            else if (method == NativeToJavaFunctions.HANDLE_SSO_RESPONSE.ordinal()) {
            	try {
                	// Read inside the try, but the inner catch covers only SDKException, so a
                	// missing "url" still ends up in the outer JSONException handler.
                	String url = jo.getString("url");
                	LoginController.getInstance().handleSsoLoginResponse(url);
            	} catch (SDKException e) {
            		e.printStackTrace();
            	}
            }
            else if (method == NativeToJavaFunctions.ON_RESUME_LOGIN.ordinal()) {
            	try {
            		// Forwards the resume event to the current LoginController.
            		LoginController.getInstance().onResume();           
                } catch (SDKException e) {
                	e.printStackTrace();            		
                }
            }
            else
            {
                // Logged through android.util.Log directly with the whole request, so it is
                // reported whatever MLog's settings are.
                Log.e(TAG, "unknown method:" + json);
            }
        } catch (JSONException e) {
            // Covers parse errors of the request and any required key missing in a branch; nothing
            // is reported back to native code.
            e.printStackTrace();
        }
    }

    /**
     * Handler for method 1. On success every key of the "entries" object becomes a map entry;
     * optString turns non-string values into text, so {"lvl":3} yields "lvl" mapped to "3".
     * Failure builds an Error from the whole reply.
     */
    static class OnGetEntriesComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onGetEntriesComplete:");
            Appdata.OnGetEntriesComplete callback = (Appdata.OnGetEntriesComplete)c;            
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                Map<String, String> m = new HashMap<String, String>();
                JSONObject mm = response.optJSONObject("entries");
                for (@SuppressWarnings("unchecked")
                Iterator<String> iter = mm.keys(); iter.hasNext(); ) {
                    final String key = iter.next();
                    m.put(key, mm.optString(key));
                }
                callback.onSuccess(m);
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 2; copies the "keys" array into a list in array order and passes it to
     * onSuccess.
     */
    static class OnUpdateEntriesComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onUpdateEntriesComplete:");
            Appdata.OnUpdateEntriesComplete callback = (Appdata.OnUpdateEntriesComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                List<String> m = new ArrayList<String>();
                JSONArray mm = response.optJSONArray("keys");
                for(int i=0; i < mm.length(); i++) {
                    m.add(mm.optString(i));
                }
                callback.onSuccess(m);
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 3; same conversion as the update handler, reading "keys" into a list of
     * strings.
     */
    static class OnDeleteEntriesComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onDeleteEntriesComplete:");
            Appdata.OnDeleteEntriesComplete callback = (Appdata.OnDeleteEntriesComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                List<String> m = new ArrayList<String>();
                JSONArray mm = response.optJSONArray("keys");
                for(int i=0; i < mm.length(); i++) {
                    m.add(mm.optString(i));
                }
                callback.onSuccess(m);
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 4; optString returns "" when "verifier" is absent, so onSuccess always
     * gets a non-null string.
     */
    static class OnAuthorizeTokenComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onAuthorizeTokenComplete:");
            Auth.OnAuthorizeTokenComplete callback = (Auth.OnAuthorizeTokenComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(response.optString("verifier"));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 5; passes the "listed_users" ids together with the paging data built from
     * the "paging_result" object.
     */
    static class OnCheckBlacklistComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Blacklist.OnCheckBlacklistComplete callback = (Blacklist.OnCheckBlacklistComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                List<String> m = new ArrayList<String>();
                JSONArray mm = response.optJSONArray("listed_users");
                for(int i=0; i < mm.length(); i++) {
                    m.add(mm.optString(i));
                }
                callback.onSuccess(m, PagingResult.createFromJson(response.optJSONObject("paging_result")));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Shared by methods 7 and 8; the whole reply, not a nested object, is parsed into the User.
     */
    static class OnGetUserComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onGetUserComplete:");
            People.OnGetUserComplete callback = (People.OnGetUserComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(User.createFromJson(response));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }

    /**
     * Shared by methods 9, 10 and 11, so the object registered for any of them must be a
     * People.OnGetUsersComplete or the cast fails. Each element of "users" becomes a User, in
     * order.
     */
    static class OnGetUsersComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onGetUsersComplete:");
            People.OnGetUsersComplete callback = (People.OnGetUsersComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                List<User> m = new ArrayList<User>();
                JSONArray mm = response.optJSONArray("users");
                for(int i=0; i < mm.length(); i++) {
                    m.add(User.createFromJson(mm.optJSONObject(i)));
                }
                callback.onSuccess(m, PagingResult.createFromJson(response.optJSONObject("paging_result")));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 12; optBoolean returns false when "profane" is missing or not a boolean.
     */
    static class OnCheckProfanityComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Profanity.OnCheckProfanityComplete callback = (Profanity.OnCheckProfanityComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(response.optBoolean("profane"));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Shared by methods 13, 15, 16 and 17; the result flag and reply body are ignored and the
     * dialog callback only hears onDismiss.
     */
    static class OnDialogCompleteProxy implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Service.OnDialogComplete callback = (Service.OnDialogComplete)c;
            callback.onDismiss();                
            return true;
        }
    }
    
    /**
     * Handler for method 14. It is the only handler that returns false: "on_picked" and
     * "invite_sent" keep the registry entry so the same picker can report again, and only
     * "dismiss" or an unrecognised case ends it. A missing "case" gives "", which counts as
     * unrecognised.
     */
    static class OnFriendPickerCompleteProxy implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            boolean ret = false;
            MLog.v(TAG, "onComplete:");
            Service.OnFriendPickerComplete callback = (Service.OnFriendPickerComplete)c;
            String type = response.optString("case");
                
            if (type.equals("on_picked"))
            {
                MLog.v(TAG, "\tonPicked().");
                CallbackRegistry.getInstance();
                List<String> m = new ArrayList<String>();
                JSONArray mm = response.optJSONArray("picked_user_ids");
                for(int i=0; i < mm.length(); i++) {
                    m.add(mm.optString(i));
                }
                // Picked ids come from "picked_user_ids", while invites below read "user_ids".
                callback.onPicked(m);
            }
            else if (type.equals("invite_sent"))
            {
                MLog.v(TAG, "\toInviteSent().");
                List<String> m = new ArrayList<String>();
                JSONArray mm = response.optJSONArray("user_ids");
                for(int i=0; i < mm.length(); i++) {
                    m.add(mm.optString(i));
                }
                callback.onInviteSent(m);
            }
            else if (type.equals("dismiss"))
            {
                MLog.v(TAG, "\tonDismiss().");
                callback.onDismiss();
                ret = true;
            }
            else
            {
                MLog.w(TAG, "unknown onFriendPickerComplete type:" + type);
                ret = true;
            }
                
            return ret;
        }
    }
    
    /**
     * Handler for method 18; it only logs and returns true, so the registered object is popped
     * without being called.
     */
    static class OnGetAvatarComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            return true;
        }
    }

    /**
     * Handler for method 19; same as the common dialog proxy but casts to the jp Service's
     * OnDialogComplete type.
     */
    static class OnJpDialogCompleteProxy implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            com.ralnevan.android.social.jp.Service.OnDialogComplete callback = (com.ralnevan.android.social.jp.Service.OnDialogComplete)c;
            callback.onDismiss();                
            return true;
        }
    }
    
    /**
     * Handler for method 20; each element of "entries" is parsed into a TextdataEntry, preserving
     * order.
     */
    static class OnTextdataGetEntriesCompleteProxy implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Textdata.OnGetEntriesComplete callback = (Textdata.OnGetEntriesComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                List<Textdata.TextdataEntry> m = new ArrayList<Textdata.TextdataEntry>();
                JSONArray mm = response.optJSONArray("entries");
                for(int i=0; i < mm.length(); i++) {
                    m.add(Textdata.TextdataEntry.createFromJson(mm.optJSONObject(i)));
                }
                callback.onSuccess(m);
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 21; the created entry is read from the nested "entry" object rather than
     * the reply root.
     */
    static class OnTextdataCreateEntryCompleteProxy implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Textdata.OnCreateEntryComplete callback = (Textdata.OnCreateEntryComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(Textdata.TextdataEntry.createFromJson(response.optJSONObject("entry")));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handles methods 22 and 23, so the object registered for a delete must also be a
     * Textdata.OnUpdateEntryComplete. Success carries no data.
     */
    static class OnTextdataUpdateEntryCompleteProxy implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Textdata.OnUpdateEntryComplete callback = (Textdata.OnUpdateEntryComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess();
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Shared by methods 24 and 25. A failed reply with "case" equal to "cancel" calls onCancel;
     * any other failure, for example case "timeout" or no case at all, becomes onError with an
     * Error built from the reply.
     */
    static class OnProcessTransactionWithDialogComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {  
            MLog.v(TAG, "onComplete:");
            Debit.OnProcessTransactionWithDialogComplete callback = (Debit.OnProcessTransactionWithDialogComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                // The transaction is parsed from the reply root.
                callback.onSuccess(Transaction.createFromJson(response));
            }
            else if (response.optString("case").equals("cancel"))
            {
                MLog.v(TAG, "\terror.");
                callback.onCancel();
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }    
    }
    
    /**
     * Shared by methods 26 through 30; no cancel branch, so every failure is reported through
     * onError.
     */
    static class OnProcessTransactionComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Debit.OnProcessTransactionComplete callback = (Debit.OnProcessTransactionComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(Transaction.createFromJson(response));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }    
    }
    
    /**
     * Handler for method 31; the item is parsed from the whole reply.
     */
    static class OnGetItemComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            Inventory.OnGetItemComplete callback = (Inventory.OnGetItemComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(ItemData.createFromJson(response));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }    
    }
    
    /**
     * Handler for method 32, building the JP balance type from the reply.
     */
    static class OnGetBalanceComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            JPBalanceButton.OnGetBalanceComplete callback = (JPBalanceButton.OnGetBalanceComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(JPBalanceButton.Balance.createFromJson(response));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 33; identical flow to the JP handler but with the CN balance types.
     */
    static class OnCNGetBalanceComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onComplete:");
            CNBalanceButton.OnGetBalanceComplete callback = (CNBalanceButton.OnGetBalanceComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                callback.onSuccess(CNBalanceButton.Balance.createFromJson(response));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
    /**
     * Handler for method 34; casts to the cn Service's OnDialogComplete and only reports
     * dismissal.
     */
    static class OnCNDialogCompleteProxy implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "OnCNDialogCompleteProxy:");
            com.ralnevan.android.social.cn.Service.OnDialogComplete callback = (com.ralnevan.android.social.cn.Service.OnDialogComplete)c;
            callback.onDismiss();
            return true;
        }
    }
    
    /**
     * Handler for method 35. Success passes the "keys" strings to onSuccess. On failure the
     * settings URL is built before the error code is known; a code of 403 opens that page and the
     * callback is not called, while any other code goes to onError. The entry is popped either
     * way.
     */
    static class OnUpdateLBSComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "OnUpdateLBSComplete:");
            LBS.OnUpdateLocationComplete callback = (LBS.OnUpdateLocationComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                ArrayList<String> m = new ArrayList<String>();
                JSONArray mm = response.optJSONArray("keys");
                for(int i=0; i < mm.length(); i++) {
                    m.add(mm.optString(i));
                }
                callback.onSuccess(m);
            }
            else
            {
                MLog.v(TAG, "\terror.");
                String url="";
				try {
					// If getWebUrl throws, the exception is printed and url keeps its initial
					// value.
					url = CNServerConfig.getInstance().getWebUrl() + "/_places_settings?_sdk_api=1";
				} catch (SDKException e) {
					e.printStackTrace();
				}
				Error error = Error.createFromJson(response);
				// 403: location settings page is opened instead of reporting the error
				if (error.getCode() == 403)
				{
					LaunchDashBoardItem.launchDashboardURL(url, false);
				}
				else
				{
					callback.onError(error);
				}
            }
            return true;
        }    
    }
    
    
    /**
     * Shared by methods 36 and 37; each "users" element becomes an LBSUser, passed with paging
     * data from "paging_result".
     */
    static class OnGetNearbyUsersComplete implements OnComplete
    {
        @Override
        public boolean doit(boolean result, JSONObject response, /* callback = */Object c)
        {
            MLog.v(TAG, "onGetUsersComplete:");
            LBS.OnGetNearbyUsersComplete callback = (LBS.OnGetNearbyUsersComplete)c;
            if (result)
            {
                MLog.v(TAG, "\tsuccess.");
                ArrayList<LBSUser> m = new ArrayList<LBSUser>();
                JSONArray mm = response.optJSONArray("users");
                for(int i=0; i < mm.length(); i++) {
                    m.add(LBSUser.createFromJson(mm.optJSONObject(i)));
                }
                callback.onSuccess(m, PagingResult.createFromJson(response.optJSONObject("paging_result")));
            }
            else
            {
                MLog.v(TAG, "\terror.");
                callback.onError(Error.createFromJson(response));
            }
            return true;
        }
    }
    
}
