/*
 * Implements the China-region platform hooks: it owns the in-app billing service and purchase
 * observer, shows yes/no dialogs that pass portal URLs to the dashboard launcher, and routes
 * purchase requests by billing support. The constructor and restart() build the billing objects
 * and register the observer with ResponseHandler. stop() undoes that and removes every LBS
 * location listener. Billing support arrives asynchronously through onBillingSupported(), which
 * sets the two flags purchaseItem() reads. A purchase tried before that callback only shows a
 * please-wait dialog.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.ConfirmDialogController.ConfirmOnClickListener;
import com.ralnevan.android.ConfirmDialogController.YesNoOnClickListener;
import com.ralnevan.android.Ralnevan.MarketCode;
import com.ralnevan.android.Platform;
import com.ralnevan.android.Platform.Regional;
import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.iab.RalnevanPurchaseObserver;
import com.ralnevan.android.iab.ResponseHandler;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.cn.LBS;
import com.ralnevan.android.social.common.Service.OnDialogComplete;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;

public class CNPlatform implements Regional {
    static final String PORTAL_DOWNLOAD_URL = "/_ralnevan_portal_dl?_from=nativesdk";
    static final String PORTAL_URL_DASHBOARD = "ralnevan-cn:///dashboard";
    private static final String TAG = "CNPlatform";
    private RalnevanBillingService mBillingService;
    private RalnevanPurchaseObserver mPurchaseObserver;
    private Handler mPurchaseHandler;
    /**
     * True between initializeInAppBilling() and stop(); restart() checks it so that a second
     * observer is not built and registered while the first is still registered.
     */
    private boolean mIsReady;
    /**
     * Records that the asynchronous support answer has arrived; mBillingSupported holds the answer
     * and is only consulted once this is true.
     */
    private boolean mCheckBillingSupported;
    private boolean mBillingSupported;

    public CNPlatform(Activity activity) {
        MLog.v(TAG, "constructor of CNPlatform called");
        initializeInAppBilling(activity);
    }

    @Override
    public void restart() {
        if (!mIsReady) {
            // Rebuilds with whatever ActivityStorage holds as current at restart time, which need
            // not be the activity given to the constructor.
            Activity activity = ActivityStorage.getInstance().getCurrent();
            initializeInAppBilling(activity);
        }
    }

    @Override
    public void stop() {
        // Cleared first so a later restart() rebuilds everything; the observer is unregistered
        // before the service is unbound.
        mIsReady = false;
        ResponseHandler.unregister(mPurchaseObserver);
        mBillingService.unbind();
        // Cancel all running LBS
        ArrayList<LocationListener> list = LBS.getLocationListeners();
        if (list.size() != 0) {
            for (int ii = 0; ii < list.size(); ii++) {
                // The LocationManager is looked up from the current activity, and every listener
                // LBS reports is removed from it.
                LocationManager locationManager = (LocationManager) ActivityStorage.getInstance().getCurrent()
                                                                                                                        .getSystemService(
                    Context.LOCATION_SERVICE);
                locationManager.removeUpdates(list.get(ii));
            }
        }
    }

    private void initializeInAppBilling(Activity activity) {
        // A no-argument Handler binds to the calling thread's Looper, so initialization must run
        // on a thread that has one, normally the UI thread; the observer is given this handler.
        mPurchaseHandler = new Handler();
        mPurchaseObserver = new RalnevanPurchaseObserver(activity, mPurchaseHandler);
        mBillingService = new RalnevanBillingService();
        mBillingService.setContext(activity);
        // Registering lets the observer receive billing responses; stop() unregisters this same
        // instance.
        ResponseHandler.register(mPurchaseObserver);
        mIsReady = true;
        // ここのFlagは実際に問い合わせた後に設定する
        mBillingSupported = false;
        // The support query is sent only for the Google market code; for any other market no query
        // is issued here and both support flags keep their current values.
        if (Platform.getInstance().getMarketCode() == MarketCode.GOOGLE_ANDROID_MARKET) {
            // A false return means the request could not be started; it is only logged, and
            // mCheckBillingSupported stays unchanged.
            if (!mBillingService.checkBillingSupported()) {
                MLog.e(TAG, "Cannot start checkBillingSupported.");
            }
        }
    }

    @Override
    public void onBillingSupported(boolean value) {
        // The answer is stored before the done flag is set, so purchaseItem() does not see the
        // flag set together with an old answer.
        mBillingSupported = value;
        if (mBillingSupported) {
            MLog.i(TAG, "Google in-app billing is supported.");
        } else {
            MLog.w(TAG, "Google in-app billing is not supported in this terminal.");
        }
        mCheckBillingSupported = true;
    }

	@Override
    public void launchPortalApp(final OnDialogComplete complete) throws SDKException {
		MLog.d(TAG, "################launchPortalApp#####################");
		// Passes GlobalVAR.API_SERVER_PATH as the URL. openUserProfile builds a profile URL
		// instead, e.g. user id "42" gives API_SERVER + "/_u?u=42".
		showPortalLaunchingDialog("打开梦宝谷程序",GlobalVAR.API_SERVER_PATH, complete);
    }

    @Override
    public void openUserProfile(String user_id, final OnDialogComplete complete) throws SDKException {
        showPortalLaunchingDialog("打开梦宝谷应用程序Profile页面?", GlobalVAR.API_SERVER + "/_u?u=" + user_id, complete);
    }

    private void showPortalLaunchingDialog(String message, final String url, final OnDialogComplete complete)
    	throws SDKException {
    	// Empty title, confirm and cancel buttons. Both answers call complete.onDismiss() first,
    	// so complete must not be null. Yes then opens url through LaunchDashBoardItem with the
    	// current activity and its application context.
    	ConfirmDialogController.getInstance().showConfirmYesNoDialog("", message, "确定", "取消",
    		new YesNoOnClickListener() {
    			@Override
    			public void onClickYes() {
    				MLog.i(TAG, "start: launching portal app...");
    				complete.onDismiss();
    				
                    LaunchDashBoardItem
                        .launchDashboardURL(ActivityStorage.getInstance().getCurrent(),
                        	ActivityStorage.getInstance().getCurrent().getApplicationContext(),
                        	url, false);
    			}
    			
    			@Override
    			public void onClickNo() {
    				MLog.i(TAG, "canceled: downloading portal app.");
    				complete.onDismiss();
    			}	
    		});
    }
    
    private void showPortalDownloadDialog(String message, final OnDialogComplete complete)
    	throws SDKException {
    	// Same dialog shape as the launching dialog, but Yes sends the user to the download page
    	// through downloadPortalApp().
    	ConfirmDialogController.getInstance().showConfirmYesNoDialog("", message, "确定", "取消",
    		new YesNoOnClickListener() {
    			@Override
    			public void onClickYes() {
    				MLog.i(TAG, "starting to download portal app.");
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

    final void downloadPortalApp() {
        // The host comes from the "ralnevan.download.server" system property, or a built-in
        // default if it is not set, with "/_announceDownload" appended; the browser intent starts
        // from the current activity.
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(System.getProperty("ralnevan.download.server", "http://ralnevan.cn") + "/_announceDownload"));
        ActivityStorage.getInstance().getCurrent().startActivity(i);
    }

    @Override
    public void purchaseItem(MarketCode marketCode, String playerId, String itemCode,
                             String itemName, String money,
                             OnDialogComplete complete) {
        // Three outcomes: support checked and true goes to PurchaseController with this billing
        // service; checked and false shows the cannot-purchase dialog; not yet checked shows the
        // try-again dialog. For example, a tap before onBillingSupported() has run takes the third
        // branch.
        if (mCheckBillingSupported && mBillingSupported) {
            PurchaseController.getInstance().requestPurchase(mBillingService, playerId, itemCode, itemName, money, complete);
        } else if (mCheckBillingSupported) {
            showDialogCannotPurchaseItem(complete);
        } else {
            showDialogCheckingBillingSupported(complete);
        }
    }

    private void showDialogCannotPurchaseItem(final OnDialogComplete complete) {
        try {
            // These OK dialogs accept a null complete. If the dialog cannot be shown, the
            // SDKException is logged and complete is still dismissed, so the caller is not left
            // waiting.
            ConfirmDialogController.getInstance().showConfirmOkDialog("", "无法购买，请向管理者咨询",
                                                                      "OK",
                                                                      new ConfirmOnClickListener() {
                @Override
                public void onClick() {
                    MLog.i(TAG, "confirmed:无法购买，请向管理者咨询");
                    if (complete != null) {
                        MLog.w(TAG, "BillingService is not supported in this console.");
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

    private void showDialogCheckingBillingSupported(final OnDialogComplete complete) {
        try {
            // Same fallback as the cannot-purchase dialog; the message asks the user to wait and
            // tap buy again while the support check is still pending.
            ConfirmDialogController.getInstance()
                                   .showConfirmOkDialog("", "无法购买，请稍等后再次点击购买按钮", "OK",
                                                                      new ConfirmOnClickListener() {
                @Override
                public void onClick() {
                    MLog.i(TAG, "confirmed:无法购买，请稍等后再次点击购买按钮");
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
