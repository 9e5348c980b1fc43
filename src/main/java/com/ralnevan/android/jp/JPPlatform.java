/*
 * Sets up in-app billing for the JP region and routes purchase and portal requests through
 * confirmation dialogs. The constructor and restart() call initializeInAppBilling, which builds
 * the observer and billing service, registers the observer and kicks a throttled billing-support
 * check. The onBillingSupported callback stores the result in two flags that purchaseItem reads to
 * pick between a purchase request and one of two notice dialogs. Portal requests wrap a web URL in
 * a dashboard URI and open it if an app can handle it, or else offer a dialog that opens a
 * download page.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.ConfirmDialogController.YesNoOnClickListener;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Ralnevan.MarketCode;
import com.ralnevan.android.Platform;
import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.iab.RalnevanPurchaseObserver;
import com.ralnevan.android.iab.ResponseHandler;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service.OnDialogComplete;
import com.ralnevan.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class JPPlatform implements Platform.Regional {
    static final String PORTAL_DOWNLOAD_URL = "/_ralnevan_portal_dl?_from=nativesdk";
    static final String PORTAL_URL_DASHBOARD = "ralnevan-jp:///dashboard";
    private final static String TAG = "JPPlatform";

    /**
     * Time in milliseconds of the last started support check; starting at 0 means the first kick
     * always runs.
     */
    private long mLastCheckingBillingSupported = 0;
    /**
     * Cleared by stop() and set by initializeInAppBilling, so restart() rebuilds billing only
     * after a stop.
     */
    private boolean mIsReady;
    private Handler mPurchaseHandler;
    private RalnevanPurchaseObserver mPurchaseObserver;
    private RalnevanBillingService mBillingService;

    /**
     * True once onBillingSupported has reported a result for the current check;
     * kickCheckBillingSupported resets it to false.
     */
    private boolean mCheckBillingSupported;
    /**
     * Result of the last finished check; only meaningful while mCheckBillingSupported is true.
     */
    private boolean mBillingSupported;

    public JPPlatform (Activity activity) {
        MLog.v(TAG, "constructor of JPPlatform called");

        initializeInAppBilling(activity);
    }

    @Override
    public void restart() {
        // re-initialize billing only after stop()
        if (!mIsReady) {
            // Uses whatever activity is current now, since the one passed to the constructor may
            // be gone.
            Activity current = ActivityStorage.getInstance().getCurrent();
            initializeInAppBilling(current);
        }
    }

    @Override
    public void stop() {
        // Cleared first so a following restart() will build a new observer and billing service.
        mIsReady = false;
        ResponseHandler.unregister(mPurchaseObserver);
        mBillingService.unbind();
    }

    /**
     * Replaces all three billing objects on each call, so the old observer must be unregistered by
     * stop() before this runs again.
     */
    private void initializeInAppBilling(Activity activity) {
        //Billing / Purchase initialize
        mPurchaseHandler = new Handler ();

        mPurchaseObserver = new RalnevanPurchaseObserver (activity, mPurchaseHandler);

        mBillingService = new RalnevanBillingService ();
        mBillingService.setContext (activity);

        // The observer is registered before the support check is kicked.
        ResponseHandler.register (mPurchaseObserver);
        mIsReady = true;

        // try checkBillingSupported service
        kickCheckBillingSupported();
    }

    /**
     * Throttles the support check to one start per 10 seconds.
     */
    private void kickCheckBillingSupported() {
        //  check at most once every 10 seconds
        long current = System.currentTimeMillis();
        // With the last kick at time T, a call at T+4000 compares T < T-6000 and skips, while a
        // call at T+12000 compares T < T+2000 and runs.
        if (mLastCheckingBillingSupported < (current - 10000)) {
            //      a. kick checkBillingSupported
            mLastCheckingBillingSupported = current;

            MLog.d(TAG, "kicking checkBillingSupported.");
            // Both flags are reset before the request so purchaseItem treats billing as still
            // being checked until onBillingSupported answers.
            mCheckBillingSupported = false;
            mBillingSupported = false;
            // The billing service is asked only for the GOOGLE_ANDROID_MARKET market code; for any
            // other market the flags stay false after this reset.
            if (Platform.getInstance().getMarketCode() ==
                    Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET &&
                    !mBillingService.checkBillingSupported()) {
                MLog.e(TAG, "Cannot start checkBillingSupported.");
            }
        } else {
            //      b. skip when the last check was kicked less than 10 secs ago
            MLog.d(TAG, "skip checkBillingSupported at this time.");
        }
    }

    @Override
    public void onBillingSupported(boolean supported) {
        // The result is stored before mCheckBillingSupported is set, so purchaseItem never sees a
        // finished check paired with a stale result.
        mBillingSupported = supported;
        if (supported) {
            MLog.i(TAG, "Google in-app billing is supported.");
        } else {
            MLog.w(TAG,
                    "Google in-app billing is not supported in this terminal.");
        }
        mCheckBillingSupported = true;
    }

    @Override
    public void launchPortalApp (final OnDialogComplete complete) throws SDKException {
        // In sandbox mode the portal is not opened; the user only sees a notice whose OK button
        // calls complete.
        if (ServerConfig.getInstance().getServerMode() == Ralnevan.ServerMode.SANDBOX) {
            // this function is not available on Sandbox
            showSandBoxNotifyMessage ("この機能はSandbox上では確認できません", complete);
        } else {
            launchPortalAppWithUrl(
                    ServerConfig.getInstance().getWebUrl() + "/",
                    "モバゲーアプリをダウンロードしますか？",
                    "モバゲーアプリを開きます。",
                    complete);
        }
    }

    @Override
    public void openUserProfile (String userId, final OnDialogComplete complete) throws SDKException {
        if (ServerConfig.getInstance().getServerMode() == Ralnevan.ServerMode.SANDBOX) {
            // this function is not available on Sandbox
            showSandBoxNotifyMessage ("この機能はSandbox上では確認できません", complete);
        } else {
            // The user id is appended to the query as is, without encoding, before the whole URL
            // is encoded below.
            launchPortalAppWithUrl(
                    ServerConfig.getInstance().getWebUrl() + "/_u?u=" + userId,
                    "プロフィールページを開くにはモバゲーアプリが必要です。モバゲーアプリをダウンロードしますか？",
                    "モバゲーアプリでプロフィールページを開きます。",
                    complete);
        }
    }

    /**
     * Builds the dashboard URI and chooses the launch or download dialog depending on whether an
     * installed activity can handle it.
     */
    private void launchPortalAppWithUrl (final String url,
            final String downloadMessage,
            final String launchMessage,
            final OnDialogComplete complete
            ) throws SDKException {
        String encodedUrl = "";
        try {
            // Encoding makes the web URL a single query value, so a path ending "/_u?u=42" becomes
            // "%2F_u%3Fu%3D42" and its "?" and "=" stay inside the url parameter.
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns without showing any dialog or calling complete.
            return;
        }
        String dashboardUrl = PORTAL_URL_DASHBOARD + "?url=" + encodedUrl;

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dashboardUrl));
        final PackageManager packageManager = ActivityStorage.getInstance().getCurrent().getPackageManager();
        // An empty list means no installed app handles the custom scheme, so the user is offered
        // the download instead.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (activities.isEmpty()) {
            showPortalDownloadDialog(downloadMessage, complete);
        } else {
            showPortalLaunchingDialog(launchMessage, downloadMessage, intent, complete);
        }
    }

    private void showPortalLaunchingDialog(final String launchMessage, final String downloadMessage,
            final Intent intent, final OnDialogComplete complete) throws SDKException {
        ConfirmDialogController.getInstance().showConfirmYesNoDialog (
                "",
                launchMessage,
                "OK",
                "キャンセル",
                new YesNoOnClickListener() {
                    @Override
                    public void onClickYes() {
                        MLog.i(TAG, "start: launching portal app...");
                        try {
                            // startActivity can still fail here if the app was removed after the
                            // query, in which case the download dialog is shown instead.
                            ActivityStorage.getInstance().getCurrent().startActivity(intent);
                            // complete is called only after the activity has started.
                            complete.onDismiss();
                        } catch (ActivityNotFoundException e) {
                            try {
                                showPortalDownloadDialog(downloadMessage, complete);
                            } catch (SDKException sdkException) {
                                sdkException.printStackTrace();
                                // If even the download dialog cannot be shown, complete is still
                                // called so the caller is not left waiting.
                                complete.onDismiss();
                            }
                        }
                    }

                    @Override
                    public void onClickNo() {
                        MLog.i(TAG, "canceled: downloading portal app.");
                        complete.onDismiss();
                    }
                });
    }

    /**
     * Offers the portal download; both buttons call complete, and Yes then opens the download
     * page.
     */
    final void showPortalDownloadDialog(final String downloadMessage, final OnDialogComplete complete) throws SDKException {
        ConfirmDialogController.getInstance().showConfirmYesNoDialog (
                "",
                downloadMessage,
                "OK",
                "キャンセル",
                new YesNoOnClickListener() {
                    @Override
                    public void onClickYes() {
                        MLog.i(TAG, "starting to download portal app.");
                        // complete is called before the download page is opened, so the caller is
                        // told the dialog is closed first.
                        complete.onDismiss();
                        downloadPortalApp();
                    }

                    @Override
                    public void onClickNo() {
                        MLog.i(TAG, "canceled: downloading portal app.");
                        complete.onDismiss();
                    }
                });
    }

    /**
     * Shows a notice with one OK button that calls complete; if the dialog cannot be shown the
     * error is only logged.
     */
    private void showSandBoxNotifyMessage (String message, final OnDialogComplete complete) {
        try {
            ConfirmDialogController.getInstance().showConfirmOkDialog(
                    "",
                    message,
                    "OK",
                    new ConfirmDialogController.ConfirmOnClickListener () {
                        @Override
                        public void onClick() {
                            complete.onDismiss();
                        }
                    });
        } catch (SDKException e) {
            MLog.e(TAG, "showing confirm dialog error:", e);
        }
    }

    /**
     * Opens the portal download page in a viewer, with the app id, user id and market name added
     * to its query.
     */
    final void downloadPortalApp() {
        String url;
        try {
            String marketName =
            Platform.getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET ? "amkt" : "dena";
            String userId = Platform.getInstance().getUserId();
            String appId = Platform.getInstance().getAppId();
            url = ServerConfig.getInstance().getWebUrl() +
                    PORTAL_DOWNLOAD_URL +
                    "&via_game_id=" + appId +
                    "&user_id=" + userId +
                    "&market=" + marketName;
        } catch (SDKException e) {
            e.printStackTrace();
            // If the ids cannot be read, nothing is opened.
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity current = ActivityStorage.getInstance().getCurrent();
        current.startActivity(intent);
    }

    @Override
    public void purchaseItem (
            MarketCode marketCode,
            String itemId,
            String itemName,
            String category,
            String piid,
            OnDialogComplete complete) {
        // for JP platform
        if (mCheckBillingSupported && mBillingSupported) {
            // purchase immediately...
            PurchaseController.getInstance().requestPurchase(
                    mBillingService,
                    itemId,
                    itemName,
                    category,
                    piid,
                    complete
            );
        } else {
            // billing is unsupported, or checkBillingSupported is still running
            if (mCheckBillingSupported) {
                // The check has finished and reported that billing is not supported.
                showDialogCannotPurchaseItem(complete);
            } else {
                // No answer has arrived yet for the current check.
                showDialogCheckingBillingSupported(complete);
            }
        }
    }

    /**
     * Starts a new support check, subject to the 10-second throttle, and tells the user billing is
     * unavailable; complete may be null here.
     */
    private void showDialogCannotPurchaseItem(final OnDialogComplete complete) {
        // kick checkBillingSupported (if we can ?)
        kickCheckBillingSupported();

        try {
            ConfirmDialogController.getInstance().showConfirmOkDialog(
                    "",
                    "この端末ではIn App Billing決済を利用できません。管理者にお問い合わせください。",
                    "OK",
                    new ConfirmDialogController.ConfirmOnClickListener () {
                        @Override
                        public void onClick() {
                            MLog.i(TAG, "confirmed:この端末ではIn App Billing決済を利用できません。管理者にお問い合わせください。");
                            if (complete != null) {
                                MLog.w(TAG, "BillingService is not supported in this console.");
                                complete.onDismiss();
                            }
                        }
                    });
        } catch (SDKException e) {
            MLog.e(TAG, "showing confirm dialog error:", e);
            if (complete != null) {
                // complete is still called when the dialog fails, so the caller is never left
                // waiting.
                complete.onDismiss();
            }
        }
    }

    /**
     * Asks the user to try again later while the support check is still running; unlike the
     * not-supported notice, this one starts no new check.
     */
    private void showDialogCheckingBillingSupported(final OnDialogComplete complete) {
        try {
            ConfirmDialogController.getInstance().showConfirmOkDialog(
                    "",
                    "購入できませんでした。\n\nしばらくしてから\n再度購入ボタンを押して下さい。",
                    "OK",
                    new ConfirmDialogController.ConfirmOnClickListener () {
                        @Override
                        public void onClick() {
                            MLog.i(TAG, "confirmed:購入できませんでした。\n\nしばらくしてから\n再度購入ボタンを押して下さい。");
                            if (complete != null) {
                                MLog.w(TAG, "checkBillingSupported is running.");
                                complete.onDismiss();
                            }
                        }
                    });
        } catch (SDKException e) {
            MLog.e(TAG, "showing confirm dialog error:", e);
            if (complete != null) {
                complete.onDismiss();
            }
        }
    }
}
