/*
 * Carries an in-app purchase from the billing request through to the purchase server.
 * requestPurchase registers a completion callback per item and forwards a JSON developer payload
 * to the billing service. purchaseStateChanged later decodes the signed data, fires the matching
 * callbacks and starts a PurchaseTask that posts the signed data and signature to the purchase
 * API. Each receipt is written to a private SharedPreferences file before sending and removed only
 * on server status 0, 200 or 103, so receipts not yet settled stay there for checkOrphanedReceipt
 * to offer again. The singleton holds the callback map and a progress dialog, and every dialog
 * uses whichever activity ActivityStorage reports as current.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.ralnevan.android.iab.BillingService;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.iab.Security;
import com.ralnevan.android.iab.Security.VerifiedPurchase;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseController {
	/**
	 * Lazily creates the shared instance on the first call and returns that same object on every
	 * later call.
	 */
	public static PurchaseController getInstance() {
		if (sInstance == null) {
			sInstance = new PurchaseController();
		}

		return sInstance;
	}

	private static PurchaseController sInstance = null;

	static String TAG = "PurchaseController";

	// タイミング
	private static final int CALLBACK_TIMING = 1;
	/**
	 * CALLBACK_TIMING is 1, which matches CALLBACK_TIMING_ON_BACK_FROM_AMP among these three
	 * values.
	 */
	private static final int CALLBACK_TIMING_EARLY = 0;
	private static final int CALLBACK_TIMING_ON_BACK_FROM_AMP = 1;
	private static final int CALLBACK_TIMING_ON_COMPLETE = 2;

    /**
     * Name of the private preferences file that holds pending receipts, with the signed data as
     * key and the signature as value.
     */
    private static String ORPHANED_PREFS_NAME = "RalnevanNativeSdkOrphanedData";

	/**
	 * The controller keeps at most one dialog here, because showProgressDialog dismisses any
	 * earlier one before creating a new one.
	 */
	private ProgressDialog mProgress;
	
    /**
     * Maps an itemId to the callback to run when a purchase carrying that key completes. A second
     * request for the same itemId replaces the earlier callback, and each entry is removed when it
     * fires.
     */
    private Map mOnPurchaseCompleteMap = new HashMap();

    public void requestPurchase(BillingService billingService, String itemId, String sku, String productId, String unitPrice,
            Service.OnDialogComplete onComplete) {
        // The itemId goes into the payload as "key", and notifyPurchaseCompletion looks callbacks
        // up by purchase.key, so this is the value the decoded purchase must carry back.
        String developerPayload = makeDeveloperPayload(itemId, productId, unitPrice);
        // The callback is registered before the billing request starts, so it is already in the
        // map whenever purchaseStateChanged arrives.
        registerOnPurchaseComplete(itemId, onComplete);
        MLog.d(TAG, "requestPurchase:" + developerPayload);
        billingService.requestPurchase(sku, developerPayload);
    }

    /**
     * Produces a string such as {"key":"item1","unitPrice":"120"}; productId is accepted but not
     * written. If put throws, the fields already added stay, and that partial object is still
     * returned.
     */
    private String makeDeveloperPayload(String itemId, String productId, String unitPrice) {
    	// this is information to identify the purchase item and related data
    	JSONObject payloadJson = new JSONObject();
    	try {
    	    payloadJson.put("key", itemId);
    		payloadJson.put("unitPrice", unitPrice);
    	} catch(JSONException e) {
    		MLog.e(TAG, "json serialize error:", e);
    	}
    	return payloadJson.toString();
    }

	/**
	 * If there is no current activity, nothing is shown and mProgress stays null after the earlier
	 * dialog is dismissed. The dialog is not cancelable, so the user cannot close it while
	 * sending.
	 */
	private void showProgressDialog(String message) {
		dismissProgressDialog();
		Activity activity = ActivityStorage.getInstance().getCurrent();
		if (activity != null) {
			mProgress = new ProgressDialog(activity);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(message);
			mProgress.setCancelable(false);
			mProgress.show();
		}
	}

    /**
     * Nulling the field makes repeated calls no-ops until a new dialog is shown.
     */
    final void dismissProgressDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

	/**
	 * Runs only for the Google market. It loads every complete stored receipt and, if there is at
	 * least one, asks the user whether to resend. Choosing yes resends the list as loaded at this
	 * moment.
	 */
	public void checkOrphanedReceipt() {
		if ( Platform.getInstance().getMarketCode() != Ralnevan.MarketCode. GOOGLE_ANDROID_MARKET ) {
			return; // do nothing on non-google-market
		}

		// Here to show dialog to ask to resend orphaned data
		final ArrayList orphanedDataList = loadOrphanedDataList();
		// With no stored receipts no dialog appears.
		if (!orphanedDataList.isEmpty()) {
			try {
				ConfirmDialogController.getInstance().showConfirmYesNoDialog("送信确认",
						"处理还未完成，有订购的数据。现在立刻送信完成订购吗？", "送信", "取消",
						new ConfirmDialogController.YesNoOnClickListener() {
							public void onClickYes() {
								MLog.i(TAG, "Resend orphaned receipt.");
								resendOrphanedReceipt(orphanedDataList);
							}
	
							@Override
							public void onClickNo() {
								MLog.i(TAG, "Resending orphaned receipt is canceled.");
							}
						});
			} catch (SDKException e) {
				// If the dialog cannot be shown, the receipts stay stored and a later check can
				// offer them again.
				MLog.e(TAG, "show resending dialog failed.", e);
			}
		}
	}

    /**
     * Shows one progress dialog and then starts one PurchaseTask per receipt. The empty first
     * argument is ignored, because doInBackground reads only indexes 1 and 2. Each task stores its
     * receipt again and clears it depending on the server status, and the first task to finish
     * dismisses the shared dialog.
     */
    final void resendOrphanedReceipt(final ArrayList orphanedDataList) {
    	showProgressDialog( "购入数据送信中..." );
    	Iterator i = orphanedDataList.iterator();
    	while( i.hasNext() ) {
    		OrphanedData orphanedData = (OrphanedData)i.next();
    		new PurchaseTask(this).execute(new String[]{"", orphanedData.signedData, orphanedData.signature});
    	}
    }

    /**
     * The signed data is the key, so storing the same receipt twice overwrites it rather than
     * adding a duplicate. commit writes synchronously and returns false on failure, which is only
     * logged.
     */
    public void storeOrphanedData(String signedData, String signature, Context context) {
        // store receipt data as shared preference
        SharedPreferences pref = context.getSharedPreferences(ORPHANED_PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(signedData, signature);
        boolean result = editor.commit();
        if (!result) {
        	MLog.e(TAG, "Writing orphanedData failed:" + signedData + ":" + signature);
        }
    }

    /**
     * Uses the current activity as context. If there is none, getSharedPreferences is called on
     * null and throws NullPointerException.
     */
    final void storeOrphanedData(String signedData, String signature) {
    	storeOrphanedData(signedData, signature, ActivityStorage.getInstance().getCurrent());
    }

    /**
     * Removes by the same signed-data key used when storing. It needs a current activity, as
     * storeOrphanedData does.
     */
    final void clearOrphanedData(String signedData) {
    	Activity activity = ActivityStorage.getInstance().getCurrent();
        SharedPreferences pref = activity.getSharedPreferences(ORPHANED_PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.remove(signedData);
        boolean result = editor.commit();
        if (!result) {
			MLog.e(TAG, "Clearing orphanedData failed:" + signedData);
        }
    }

    /**
     * Walks every key in the file, in no defined order, and pairs it with its stored string.
     * Entries lacking either part are logged and skipped but left in the file.
     */
    private ArrayList loadOrphanedDataList() {
    	Activity activity = ActivityStorage.getInstance().getCurrent();
        SharedPreferences pref = activity.getSharedPreferences(ORPHANED_PREFS_NAME, Context.MODE_PRIVATE);
        ArrayList dataList = new ArrayList();
        Set signedDataListSet = pref.getAll().keySet();
        Iterator i = signedDataListSet.iterator();
        while( i.hasNext() ) {
        	OrphanedData data = new OrphanedData();
        	data.signedData = (String)i.next();
        	data.signature = pref.getString(data.signedData, null);
            // isValid needs both parts; the else branch tells an entry with neither part from one
            // with only one.
            if (data.isValid()) {
                dataList.add(data);
            } else {
                if (data.isBlank()) {
                    MLog.i(TAG, "Stored orphanedData is blank");
                } else {
                    MLog.e(TAG, "Stored orphanedData is broken:" + data);
                }
            }
        }
        return dataList;
    }

    /**
     * One stored receipt. Both fields set means complete, both null means blank, and exactly one
     * set is what loadOrphanedDataList logs as broken.
     */
    public static class OrphanedData {
    	public String signedData = null;
    	public String signature = null;
    	
    	public boolean isValid() {
    		return (signedData != null && signature != null);
    	}
    	
        public boolean isBlank() {
            return signedData == null && signature == null;
        }
    }

    /**
     * The key is the itemId that makeDeveloperPayload writes under "key".
     */
    private void registerOnPurchaseComplete(String key, Service.OnDialogComplete onPurchaseComplete) {
        MLog.d(TAG, "OnPurchaseComplete callback registering:" + key);
        mOnPurchaseCompleteMap.put(key, onPurchaseComplete);
    }

    /**
     * Removing the entry before calling it makes each callback run at most once. A second
     * completion with the same key only logs a warning.
     */
    private void onPurchaseComplete(String key) {
        if (mOnPurchaseCompleteMap == null) {
            MLog.w(TAG, "OnPurchaseComplete map is not initialized:" + key);
        } else {
            Service.OnDialogComplete callback = (Service.OnDialogComplete)mOnPurchaseCompleteMap.remove(key);
            if (callback == null) {
                MLog.w(TAG, "OnPurchaseComplete callback is not registered:" + key);
            } else {
                MLog.d(TAG, "Call OnPurchaseComplete callback:" + key);
                callback.onDismiss();
            }
        }
    }
    
    /**
     * Runs before the server has replied, so callbacks signal that the purchase has been decoded,
     * not that the server accepted it. Purchases without an orderId fire no callback.
     */
    private void notifyPurchaseCompletion(ArrayList verifiedPurchases) {
        MLog.d(TAG, "notifyPurchaseCompletion:");
    	Iterator i = verifiedPurchases.iterator();
    	while( i.hasNext() ) {
            VerifiedPurchase purchase = (VerifiedPurchase)i.next();
            if (purchase.orderId != null) {
                MLog.d(TAG, "complete:" + purchase.orderId);
                onPurchaseComplete(purchase.key);
            } else {
                MLog.e(TAG, "There is no orderId:" + purchase.toString());
            }
    	}
    }

    /**
     * Sends a CONFIRM_NOTIFICATION intent carrying the notification ids to RalnevanBillingService.
     * The application context lets the service start outside the activity's lifetime. startId is
     * not put into the intent, and a current activity is required.
     */
    final void confirmNotifications(int startId, String[] notificationIds) {
        Activity activity = ActivityStorage.getInstance().getCurrent();
        Context context = activity.getApplicationContext();
        Intent intent = new Intent("com.ralnevan.android.iab.CONFIRM_NOTIFICATION");
        intent.setClass(context, RalnevanBillingService.class);
        intent.putExtra("notification_id", notificationIds);
        context.startService(intent);
    }

    /**
     * Called when a purchase is processed. Notifies the registered callbacks
     * and sends the purchase data to the server.
     */
    public void purchaseStateChanged(String signedData, String signature) {
        MLog.i(TAG, "purchaseStateChanged called back with data: " + signedData);

        // When the system is not initialized, nothing is stored or sent and registered callbacks
        // stay in the map.
        if (!Ralnevan.isInitialized()) {
            MLog.i(TAG, "Ralnevan system is not ready." );
        } else {
            MLog.d(TAG, "send onPurchaseComplete callback");
            // The decoded list is used here only to fire callbacks; the raw signed data and
            // signature go to the task.
            ArrayList verifiedPurchases = Security.decodePurchase(signedData);
            // The callbacks are notified before the server response.
            notifyPurchaseCompletion(verifiedPurchases);
            // Whatever the callbacks did, the task still persists the receipt and posts it.
            new PurchaseTask(this).execute(new String[]{"", signedData, signature});
        }
    }

	/**
	 * Sends purchase data to the purchase API and handles the result.
	 */
	public class PurchaseTask extends AsyncTask<String, Integer, String> {
	    /**
	     * Set in doInBackground and read later on the UI thread by onPostExecute and by the retry
	     * dialog.
	     */
	    String mSignedData;
	    String mSignature;
	    /**
	     * Set to 0 in doInBackground and passed on to confirmNotifications.
	     */
	    private int mStartId;

		/**
		 * This task's own dialog field, distinct from the controller's mProgress that
		 * onPostExecute and onCancelled dismiss.
		 */
		private ProgressDialog mProgress;

		final PurchaseController controller;

	    public PurchaseTask(PurchaseController controller) {
	        super();
	        this.controller = controller;
	    }
			
		/**
		 * Runs on the UI thread before doInBackground and builds the dialog only when an activity
		 * is current.
		 */
		protected void onPreExecute() {
			Activity activity = ActivityStorage.getInstance().getCurrent();
	    	MLog.i(TAG, "sending purchase data...");
	    	if( activity != null ) {
				mProgress = new ProgressDialog( activity );
				mProgress.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				mProgress.setMessage( "购入数据送信中..." );
				mProgress.setCancelable( false );
			}
		}

		/**
		 * Runs off the UI thread and expects at least three arguments, with index 0 ignored. It
		 * returns the response body only for HTTP 200. An exception, a missing response or any
		 * other status returns null, which onPostExecute treats as a network error.
		 */
		protected String doInBackground(String... signedDatas) {
			mStartId = 0;
	    	mSignedData = signedDatas[1];
	    	mSignature = signedDatas[2];
	    	// Storing before the request means a crash or failure mid-send leaves the receipt for
	    	// checkOrphanedReceipt.
	    	storeOrphanedData(mSignedData, mSignature);
	    	String postBody = createPostBody(mSignedData, mSignature);
            MLog.d(TAG, "Http request body is " + postBody);
	    	HttpResponse httpResponse = null;
	    	try {
	    		httpResponse = doSendRequest(postBody);
	    	} catch (ClientProtocolException e) {
	    		MLog.e(TAG, "doSendRequest error", e);
	    		return null;
	    	} catch (IOException e) {
	    		MLog.e(TAG, "doSendRequest error", e);
	    		return null;
	    	}

	    	String content = null;
	    	// Any status other than 200 logs the status line and all headers and leaves content
	    	// null.
	    	if( httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200 ) {
	    		MLog.d(TAG, "sendPurchseRequest networking is ok.");
	            HttpEntity entity = httpResponse.getEntity();
	            try {
	            	// Any failure reading the body as UTF-8 also ends the task with null.
	            	content = EntityUtils.toString(entity, "UTF-8");
	            } catch (Exception e) {
	            	MLog.e(TAG, "internal error", e);
	            	return null;
	            }
	            MLog.d(TAG, "Http response is " + content);
	    	} else if( httpResponse == null ) {
	    		MLog.e(TAG, "sendPurchseRequest network error: no response");
	    	} else {
	    		StringBuffer sb = new StringBuffer();
        		Header[] headers = httpResponse.getAllHeaders();
        		for( Header header : headers ) {
        			sb.append(header.getName() + ":" + header.getValue() + "\n");
        		}
	    		MLog.e(TAG, "sendPurchseRequest network error:\n" +
            			httpResponse.getStatusLine() + "\n" +
            			sb);
	    	}
	    	return content;
	    }
		
	    /**
	     * Builds the JSON request with method, app_id, user_id, signed_data and signature. The app
	     * and user ids are read from Platform at send time.
	     */
	    private String createPostBody(String signedData, String signature) {
	    	Platform p = Platform.getInstance();
	    	String appId = p.getAppId();
	    	String userId = p.getUserId();
	    	JSONObject contentBody = new JSONObject();
	    	try {
	    		contentBody.put("method", "google_checkout");
	    		contentBody.put("app_id", appId);
	    		contentBody.put("user_id", userId);
	    		contentBody.put("signed_data", signedData);
	    		contentBody.put("signature", signature);
	    	} catch(JSONException e) {
	    		MLog.e(TAG, "json serialize error:", e);
	    	}

	    	return contentBody.toString();
	    }
	    

	    /**
	     * Builds a new client on every call, with http on 80 and https on 443. The request path is
	     * fixed, and only host, port and scheme come from the configured IAB URL, so any path in
	     * that URL is not used. Returns null when the server config is not ready, which
	     * doInBackground reports as no response.
	     */
	    private HttpResponse doSendRequest(String postBody) throws IOException {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

            final HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            final ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);

            final Uri.Builder builder = new Uri.Builder();
            builder.path("/_api_currency_purchase");

            DefaultHttpClient httpClient= new DefaultHttpClient(threadSafeClientConnManager,params);
            final HttpPost httpPost = new HttpPost(builder.build().toString());
            httpPost.setHeader("Content-Type", "application/json");

            String serverUrl = null;
            try {
                serverUrl = ServerConfig.getInstance().getIabApiUrl();
            } catch ( SDKException e ) {
                MLog.e(TAG, "SDK is not initialize yet", e );
                return null;
            }
            MLog.d(TAG, "IAB API URL is " + serverUrl);
            Uri officialServerUri = Uri.parse(serverUrl);
            // Uri.getPort returns -1 when the URL has no explicit port, and the client then uses
            // the registered default for the scheme, 80 or 443.
            HttpHost target = new HttpHost(officialServerUri.getHost(), officialServerUri.getPort(), officialServerUri.getScheme());

            // Credentials must be set on the client before execute for the request to use them.
            setupBasicAuthCredentialsForDevelopment(target, httpClient, httpPost);

            StringEntity entity = new StringEntity(postBody, "UTF-8");
            entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            httpPost.setEntity(entity);
            MLog.d(TAG, "HTTP Post is " + httpPost);
            
            return httpClient.execute(target, httpPost);
	    }

	    /**
	     * Reads a development config whose "basicAuth" array holds objects with host, realm, id
	     * and password. The first entry whose host exactly equals the target host gets credentials
	     * scoped to that host, port and realm. With no config nothing is set, and a malformed
	     * entry ends the search through the JSONException catch.
	     */
	    private void setupBasicAuthCredentialsForDevelopment(HttpHost target, DefaultHttpClient httpClient, HttpPost httpPost) {
	    	JSONObject devConf = Ralnevan.loadDevelopmentConfig();
	    	if( devConf != null ) {
	    		try {
					JSONArray auth = devConf.getJSONArray("basicAuth");
					for( int i = 0; i < auth.length(); i++ ) {
						JSONObject a = auth.getJSONObject(i);
						MLog.v(TAG, "Auth Candidate:" + a);
						String host = a.getString("host");
						String realm = a.getString("realm");
						String id = a.getString("id");
						String password = a.getString("password");
						if( host.equals(target.getHostName())) {
							httpClient.getCredentialsProvider().setCredentials(
									new AuthScope(target.getHostName(), target.getPort(), realm),
									new UsernamePasswordCredentials(id, password));
							break;
						}
					}
				} catch (JSONException e) {
					// No JSON.
				}
	    	}
	    }

	    @Override
		protected void onProgressUpdate(Integer... values) {
			MLog.v(TAG, "PurchaseTask progress:" + values[0]);
		}

		/**
		 * Runs on the UI thread. A null body or non-JSON body shows the network-error dialog and
		 * keeps the stored receipt. Status 0 and 200 clear the receipt, 103 clears it after an
		 * error dialog, and 100 or any other code shows an error and keeps it.
		 */
		protected void onPostExecute(String content) {
	        controller.dismissProgressDialog();

	        if (content == null) {
	            onNetworkError();
	            return;
	        }

	        JSONObject json = null;
	        // Defaulting to 500 sends a JSON reply with no "status" field to the default branch.
	        int status = 500;
	        try {
        		json = new JSONObject(content);
	            status = json.optInt("status", status);
	    	} catch(JSONException e) {
	        	MLog.e(TAG, "Http response is not right json:" + content);
	            onNetworkError();
	        	return;
	    	}
	        
			switch (status) {
			case 0:
				MLog.i(TAG, "This purchase data was processed successfully.");
				onSuccess();
				controller.clearOrphanedData(mSignedData);
				break;
				
			case 200:
				MLog.w(TAG, "This purchase data was already processed.");
				onSuccess();
				controller.clearOrphanedData(mSignedData);
				break;

			// The receipt is not cleared, so a later checkOrphanedReceipt can resend it.
			case 100:
				MLog.e(TAG, "This purchase request was failed.");
				onPurchaseError(status);
				break;

			// An invalid signature will not pass on a resend either, so the receipt is removed.
			case 103:
				MLog.e(TAG, "This purchase signature was invalid.");
				onPurchaseError(status);
				controller.clearOrphanedData(mSignedData);
				MLog.e(TAG, "Illegal data was removed:" + mSignedData);
				break;
				
			default:
				MLog.e(TAG, "Unknown purchase api response:" + json.toString());
				onPurchaseError(status);
				break;
			}
        }

		/**
		 * Operation Succeeded!
		 */
		private void onSuccess() {
            MLog.i(TAG, "Purchase finished successfully.");
		}
		
		/**
		 * Collects the non-null notificationIds of the decoded purchases and confirms them in one
		 * intent. It returns early for a null or empty list and logs when every entry lacks an id.
		 */
		private void sendConfirmNotifications(ArrayList verifiedPurchases) {
            MLog.d(TAG, "sendConfirmNotifications:");
			if (verifiedPurchases == null || verifiedPurchases.isEmpty()) {
				MLog.w(TAG, "But no purchase in the data.");
				return;
			}
			ArrayList notifyIdList = new ArrayList();
			Iterator i = verifiedPurchases.iterator();
			while(i.hasNext()) {
			    VerifiedPurchase p = (VerifiedPurchase)i.next();
	            if (p == null || p.notificationId == null) {
	                continue;
	            }
	            notifyIdList.add(p.notificationId);
	            MLog.d(TAG, "verified purchase:" + p.notificationId);
			}
			if (!notifyIdList.isEmpty()) {
			    String[] notifyIds = new String[notifyIdList.size()];
    			notifyIdList.toArray(notifyIds);
    			controller.confirmNotifications(mStartId, notifyIds);
			} else {
				MLog.w(TAG, "no valid purchase in signedData:" + mSignedData);
			}
		}

		/**
		 * Retry calls purchaseStateChanged again, which starts a new task and re-fires callbacks.
		 * Those callbacks were already removed, so this only logs warnings. Cancel shows a second
		 * notice, and the receipt stays stored either way.
		 */
		private void onNetworkError() {
			MLog.e(TAG, "network error:" + mSignedData);
			final Activity activity = ActivityStorage.getInstance().getCurrent();
			if (activity != null) {
				try {
					final AlertDialog msg = new AlertDialog.Builder(activity)
						.setTitle("网络错误")
						.setMessage("购入数据无法送信。请确认网络后再试。")
						.setPositiveButton("再试",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										MLog.d(TAG, "network error:retry.");
										controller.purchaseStateChanged(mSignedData, mSignature);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which){
										MLog.d(TAG, "network error:cancel.");
										try {
											final AlertDialog msg = new AlertDialog.Builder(activity).create(); 
											msg.setTitle("网络错误"); 
											msg.setMessage("购入数据无法送信。如需要再次送信，请确认网络连接后再次按购买按钮。"); 
											msg.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
													new DialogInterface.OnClickListener() {
											    		public void onClick(DialogInterface dialog, int which) {
											    			msg.dismiss(); 
											    		} 
											    	});
											msg.setCancelable(false); 
											msg.show();
										} catch (WindowManager.BadTokenException e) {
											MLog.w(TAG, "cannot show AlertDialog: is your activity running?\n"
													+ "购入数据无法送信。如需要再次送信，请确认网络连接后再次按购买按钮。", e);
										}
									}
								})
						.setCancelable(false)
						.show();
				} catch (WindowManager.BadTokenException e) {
					MLog.w(TAG, "cannot show AlertDialog: is your activity running?\n"
							+ "购入数据无法送信。请确认网络后再试。", e);
				}
			}
		}
		
		/**
		 * Shows the status code to the user, for example "(103)" at the end of the message.
		 * Whether the receipt is cleared is decided by the onPostExecute case that called this.
		 */
		private void onPurchaseError(int errorCode) {
	    	MLog.e(TAG, "purchase error:" + errorCode + ":" + mSignedData);
            ArrayList verifiedPurchases = Security.decodePurchase(mSignedData);
			// show msg to users
		    final Activity activity = ActivityStorage.getInstance().getCurrent();
			if( activity != null ) {
				String msgStr = "购入信息不正确，已经购买完成。\n(" + errorCode + ")";
				try {
			    	AlertDialog msg = new AlertDialog.Builder(activity).setTitle("购买错误").setMessage(msgStr)
			    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    		        public void onClick(final DialogInterface dialog, final int which) {
			    		        	MLog.w(TAG, "invalid purchase data or already processed");
			    		        }
			    		    })
			    	    .setCancelable(true)
			    	    .show();
				} catch (WindowManager.BadTokenException e) {
					MLog.w(TAG, "cannot show AlertDialog: is your activity running?\n"
							+ msgStr, e);
				}
			}
		}

		/**
		 * Cancellation skips onPostExecute, so clearOrphanedData is not reached and the stored
		 * receipt remains for a later resend.
		 */
		@Override
		protected void onCancelled() {
			MLog.v(TAG, "PurchaseTask cancelled.");
			controller.dismissProgressDialog();
		}

	}

}
