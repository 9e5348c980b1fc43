package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.sydelix.account.auth.TokenTriple;
import com.sydelix.account.util.Utility;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.widget.CNWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.cn.LBS;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CNPortalWebViewClient extends CNWebViewClient {
    private static final String TAG = "CNPortalWebViewClient";
    private Activity mActivity;

    public CNPortalWebViewClient(WebView webView, Activity activity) throws SDKException {
        super(webView);
        mActivity = activity;
    }

    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean done;

        // A URL that starts with "file:" is handled here, and returning true stops the WebView
        // from loading it; every other URL goes to CNWebViewClient.
        if ((url.contains("file:")) && (url.indexOf("file:") == 0)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String path = url.substring(url.indexOf("file://") + "file://".length());
            MLog.d(TAG, "Download URL ==> " + url);
            intent.setData(Uri.parse(path));

            done = true;
        } else {
            done = super.shouldOverrideUrlLoading(view, url);
        }

        return done;
    }

    /**
     * Finishes the portal activity first. The game activity class is then started from
     * GlobalVAR.gameActivity only when Platform has a non-empty user id; with no user the portal
     * still closes but nothing starts.
     */
    public void startGameInPortal() {
        MLog.d(TAG, "startGame() start");

        mActivity.finish();

        final String user_id = Platform.getInstance().getUserId();
        if ((null == user_id) || (0 == user_id.length())) {
            MLog.w(TAG, "startGame() invalid user_id");
        } else {
            Intent intent = new Intent(GlobalVAR.gameActivity, GlobalVAR.gameActivityClass);
            GlobalVAR.gameActivity.startActivity(intent);
            MLog.d(TAG, "startGame() done");
        }
    }

    /**
     * Returns true only for a non-null, non-empty string other than the literal "null": "abc"
     * gives true, while "" and "null" give false. For null, bRc is already false, so the && stops
     * before str.equals is called.
     */
    public static boolean checkStr(String str){
        boolean bRc = true;
        if((str != null) && (!str.equals(""))){
            bRc &= true;
        }else{
            bRc &= false;
        }
        bRc = bRc && !str.equals("null");
        return bRc;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void handleNgcoreCommand(String url, Bundle params) {
        MLog.d(TAG, "url=" + url);
        if (url.startsWith("ngcore:///out_browser")) {
            Bundle urlBundle = UrlUtils.parseUrl(url);
            MLog.d(TAG, "urlBundle=" + urlBundle);
            if (urlBundle.containsKey("url")) {
                url = urlBundle.getString("url");
                // The target URL is carried percent-encoded inside the command's query, so it is
                // decoded before it is parsed.
                url = URLDecoder.decode(url);

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        } else if (url.startsWith("ngcore:///out")) {
            Bundle urlBundle = UrlUtils.parseUrl(url);
            MLog.d(TAG, "urlBundle=" + urlBundle);
            if (urlBundle.containsKey("url")) {
                url = urlBundle.getString("url");
                url = URLDecoder.decode(url);
                // URLs containing "#Intent" are parsed as intent URIs. Adding CATEGORY_BROWSABLE
                // and clearing the component and selector leaves the target to the intent filters
                // of browsable activities. On success the method returns; a parse or not-found
                // exception is printed and control falls through to the plain ACTION_VIEW handling
                // below.
                if (url.contains("#Intent")) {
                    Intent mintent = null;
                    try {
                        mintent = Intent.parseUri(url, 0);
                        if (mintent != null) {
                            mintent.addCategory(Intent.CATEGORY_BROWSABLE);
                            mintent.setComponent(null);
                            mintent.setSelector(null);
                            MLog.d(TAG, "mintent=" + mintent);
                            mActivity.startActivityForResult(mintent, 1);
                        }
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                Uri uri = Uri.parse(url);

                MLog.d(TAG, "uri=" + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                
                // A scheme of "ralnevan-cn-" plus GlobalVAR.gameId is a link back into this game,
                // e.g. gameId "123" matches "ralnevan-cn-123", so the game is started instead of
                // an external app.
                if(intent.getScheme().equals("ralnevan-cn-"+GlobalVAR.gameId)){
                	//ディープリンク
                	startGameInPortal();
                }else{
	                if(intent.getScheme().equals("ralnevan-cn")){
		    			// For the portal's own scheme, the game's package name is appended as a
		    			// "&packageName=" parameter, so url is expected to already carry a query
		    			// string.
		    			uri = Uri.parse(url+"&packageName="+ GlobalVAR.gameActivity.getComponentName().getPackageName());
		    			intent = new Intent(Intent.ACTION_VIEW,uri);
	                }
	                
	                MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
	                MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);
	                // Collects the package of every activity that can handle the intent, so a
	                // requested package can be matched by name.
	                List<ResolveInfo> installAppList =
	                    GlobalVAR.gameActivity.getPackageManager()
	                                                   .queryIntentActivities(intent, 0);
	                MLog.d(TAG, "installAppList" + installAppList);
	                List<String> packageNameList = new ArrayList<String>();
	                for (ResolveInfo resolveInfo : installAppList) {
	                    packageNameList.add(resolveInfo.activityInfo.packageName);
	                    MLog.d(TAG, " packageNameList.add(" + resolveInfo.activityInfo.packageName);
	                }
	
	                String[] varify_packages = null;
	                // "packages" is a colon-separated priority list, and the first listed package
	                // that is installed gets the intent through setPackage. For example, "a:b"
	                // with only b installed sends it to b. If a list was given but nothing
	                // matches, nothing is launched.
	                if (urlBundle.containsKey("packages")) {
	                    String packages = urlBundle.getString("packages");
	                    if ((packages != null) && (packages.length() > 0)) {
	                        varify_packages = packages.split(":");
	                    }
	                }
	                if (varify_packages != null) {
	                    /* ':' separated priority */
	                    for (int ii = 0; ii < varify_packages.length; ii++) {
	                    	MLog.d(TAG, "startActivity packageName=" + varify_packages[ii]);
	                        if (packageNameList.contains(varify_packages[ii])) {
	                        	MLog.d(TAG, "startActivity packageName found");
	                            intent.setPackage(varify_packages[ii]);
	                            GlobalVAR.gameActivity.startActivity(intent);
	                            return;
	                        }
	                    }
	                    return;
	                }

	                // With no list, the intent is started only when at least one handler exists,
	                // which avoids ActivityNotFoundException.
	                if(packageNameList.size()>0){
	                	mActivity.startActivity(intent);
				
	                }
                }
            }
        } else if (url.startsWith("ngcore:///can_launch")) {
            // Answers the page by calling its JavaScript can_launch(n). With a url and a package
            // list, n is the 1-based position of the first installed package in the list, or 0 if
            // none; "a:b:c" with only c installed gives 3. With no list, n is 1 if anything
            // handles the URL and 0 otherwise.
            Bundle urlBundle = UrlUtils.parseUrl(url);
            MLog.d(TAG, "urlBundle=" + urlBundle);

            if (urlBundle.containsKey("url")) {
                url = urlBundle.getString("url");

                int launch = 0;

                Uri uri = Uri.parse(url);

                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> installAppList =
                    GlobalVAR.gameActivity.getPackageManager()
                                                   .queryIntentActivities(i, 0);
                MLog.d(TAG, "installAppList" + installAppList);
                List<String> packageNameList = new ArrayList<String>();
                for (ResolveInfo resolveInfo : installAppList) {
                    packageNameList.add(resolveInfo.activityInfo.packageName);
                }

                String[] varify_packages = null;
                if (urlBundle.containsKey("packages")) {
                    String packages =
                        urlBundle.getString("packages");
                    if ((packages != null) && (packages.length() > 0)) {
                        varify_packages = packages.split(":");
                    }
                }
                if (varify_packages != null) {
                    /* ':' separated priority */
                    for (int ii = 0; ii < varify_packages.length; ii++) {
                        MLog.d(TAG, "packageName="
                                    + varify_packages[ii]);
                        if (packageNameList.contains(varify_packages[ii])) {
                            launch = ii + 1;
                            break;
                        }
                    }
                } else {
                    boolean isInstalled = packageNameList.size() > 0;
                    launch = isInstalled ? 1 : 0;
                }
                // Calls super.loadUrl, so this JavaScript callback skips the cookie step in this
                // class's loadUrl override.
                super.loadUrl("javascript:can_launch(" +
                                       launch + ");");
            } else if (urlBundle.containsKey("action")) {
                // Used only when there is no "url" key. It resolves an intent for the action with
                // CATEGORY_DEFAULT and reports 1 if some activity matches, 0 otherwise.
                String action = urlBundle.getString("action");

                Intent i = new Intent(action);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                ResolveInfo resolveActivity =
                    GlobalVAR.gameActivity.getPackageManager()
                                                   .resolveActivity(i, 0);

                int launch = 0;
                if (resolveActivity == null) {
                    launch = 0;
                } else {
                    launch = 1;
                }

                super.loadUrl("javascript:can_launch(" +
                                       launch + ");");
            }
        } else if (url.startsWith("ngcore:///game_launch")) {
            // Starts an activity for the given action from the game activity; if no activity
            // matches, the exception is swallowed and nothing happens.
            Bundle urlBundle = UrlUtils.parseUrl(url);

            if (urlBundle.containsKey("action")) {
                String action = urlBundle.getString("action");

                Intent intent = new Intent(action);
                try {
                    GlobalVAR.gameActivity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        }

        else if ((url.startsWith("ngcore:///users_picked"))) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path.indexOf("/") == 0) {
                path = path.substring(1, path.length());
            }
            handleOnNgCommand(path, parseFragment(uri.getEncodedFragment()));
            handleUsersPickedResponse(url);
        } else if (url.startsWith("ngcore:///open_with_new_view")) {
            // The target is read from the fragment, not the query, and loaded through this class's
            // loadUrl so cookies are set first.
            String targetUrl = (String) parseFragment(Uri.parse(url).getEncodedFragment()).get("url");
            if (targetUrl != null) {
                loadUrl(targetUrl);
            }
        } else if (url.startsWith("ngcore:///switchAccount")) {
            Bundle urlBundle = UrlUtils.parseUrl(url);
            // Acts only when "switch_complete" is present. A token that passes checkStr is saved
            // with the user id and nickname. Either way the login cookie is erased, a toast tells
            // the user to exit and log in again, and the portal closes.
            if (urlBundle.containsKey("switch_complete")) {
                String uid = urlBundle.getString("user_id");
                String token = urlBundle.getString("token");
                String nickName = urlBundle.getString("nickname");
                if (checkStr(token)) {
                    TokenTriple tt = new TokenTriple(token, uid, nickName);
                    Utility.saveToken(tt);
                }
                // Clear the Cookie which used for logged in
                CNLoginController.eraseSdkCookie();
                Toast.makeText(mActivity, "账号切换成功，请退出游戏重新登录", Toast.LENGTH_LONG).show();
                mActivity.finish();
            }
        } else if (url.startsWith("ngcore:///places_settings_callback")) {
            MLog.d(TAG, "Recall Update LBS");
            // Reruns the LBS update, then the confirmed handler finishes the portal activity.
            LBS.recallUpdateLBS();
            handleLBSPageConfirmedResponse(url);
        } else if (url.startsWith("ngcore:///launch_aliyunpay")) {
            Bundle urlBundle = UrlUtils.parseUrl(url);

            if (urlBundle.containsKey("action")) {
                // Builds an intent from the given action and adds the "url" parameter as an extra
                // only when it is non-empty; a missing handler is only printed.
                String action = urlBundle.getString("action");
                MLog.i("Tag", "@!action:com.aliyun.intent.CLOUDAPP_LAUNCH");
                MLog.i("Tag", "@!action:" + action);

                Intent intent = new Intent(action);
                String outUrl = urlBundle.getString("url");
                if (outUrl != null &&
                    !outUrl.equals("")) {

                    MLog.i("Tag", "@!url:10.249.195.165/queqiao/manifest/id/60558");
                    MLog.i("Tag", "@!url:" + outUrl);

                    intent.putExtra("url", outUrl);
                }

                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
            }
        }
    }

    void handleOnNgCommand(String command, HashMap<String, String> params) {
        try {
            // Wraps the command for native code as {"method": CN_PORTAL_ON_NG_COMMAND's ordinal,
            // "command": ..., "params": {...}}. The method is identified by enum ordinal, so
            // reordering NativeFunctions changes the value sent. Any failure is logged, not
            // thrown.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("method",
                        JNIProxy.NativeFunctions.CN_PORTAL_ON_NG_COMMAND.ordinal());
            JSONObject jsonParams = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonParams.put(entry.getKey(), entry.getValue());
            }
            jsonObj.put("command", command);
            jsonObj.put("params", jsonParams);
            JNIProxy.callNative(jsonObj.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    @Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Copies the WebView's error code and description into the SDK Error type; failingUrl is
        // not passed on.
        com.ralnevan.android.Error error = new com.ralnevan.android.Error();
        error.setCode(errorCode);
        error.setDescription(description);
        onError(error);
    }

    public void onError(com.ralnevan.android.Error error) {
        try {
            // Same JSON envelope as handleOnNgCommand, with the error's own JSON under "error";
            // any exception is dropped without logging.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("method",
                        JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_ERROR.ordinal());
            jsonObj.put("error", error.toJson());
            JNIProxy.callNative(jsonObj.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void loadUrl(String url) {
        try {
            // Cookies are set before every load so portal requests carry the current login; if
            // this fails, the failure is printed and the page still loads.
            LoginController.getInstance().setSDKCookies();
        } catch (SDKException e) {
            e.printStackTrace();
        }
        super.loadUrl(url);
    }

    /**
     * The session, token, SSO, login-cancel, outgoing, launching and billing callbacks of
     * CNWebViewClient all do nothing in this client.
     */
    @Override
    protected void handleSessionResponse(String url) {
    }

    @Override
    protected void handleTokenUpdateResponse(String url) {
    }

    @Override
    protected void handleSsoLoginResponse(String url) {
    }

    @Override
    protected void handleLoginCancelResponse(String url) {
    }

    @Override
    protected void handleOutgoingResponse(String url) {
    }

    @Override
    protected void handleLaunchingResponse(String url) {
    }

    @Override
    protected void handleInAppBillingResponse(String url) {
    }

    @Override
    protected void handleUsersPickedResponse(String url) {
        MLog.d(TAG, "CNPortalWebViewClient::handleUsersPickedResponse");
        MLog.v(TAG, "urlBundle=" + UrlUtils.parseUrl(url));

        // mActivity is null after onDestroy(), so a callback that arrives later skips the finish.
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    protected void handleLBSPageConfirmedResponse(String url) {
        MLog.d(TAG, "CNPortalWebViewClient::handlePageComfirmedResponse");
        MLog.v(TAG, "urlBundle=" + UrlUtils.parseUrl(url));
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the activity reference after the parent's cleanup has run.
        super.onDestroy();
        mActivity = null;
    }
}
