/*
 * Turns broadcasts from the download service into calls on one IDownload listener. A caller passes
 * setIDownload an activity and a listener. That method stores the listener and registers this
 * receiver on the activity for the six service actions. Each incoming intent is matched by its
 * action string. Its extras are read under fixed keys, and the matching callback runs only when a
 * listener has been set.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralnevan.android.utils.MLog;

/**
 * 监听下载服务的广播接收事件
 * 
 *
 */
public class DownloadServiceReceiver extends BroadcastReceiver {

	private static final String TAG = "DownloadServiceReceiver";
	
	/**
	 * Listener that every callback goes to. It stays null until setIDownload runs, and each branch
	 * checks it before calling.
	 */
	private IDownload iDownload;
	
	/**
	 * One callback per broadcast action. The sizes are whatever ints the service put into the
	 * extras, or 0 when an extra is absent.
	 */
	public static interface IDownload {
		public void onDownloadCanceled();
		
		public void onDownloadStarted(String title, String message,
				int downloadSize, int totalSize);
		
		public void onDownloadComplete(String message);
		
		public void onEncounteredError(String message);
		
		public void onUpdateProgressBar(int downloadSize, int totalSize);
		
		public void onConnectingStarted(String title, String message);		
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (action.equals("com.sydelix.downloadservice.action.connecting.started")) {
			MLog.d(TAG, "DS_ACTION_CONNECTING_STARTED");
			// The title is read under the key "Tittle", so the sender must put it under exactly
			// that key or the title arrives as null.
			String title = intent.getExtras().getString("Tittle");
			String message = intent.getExtras().getString("Message");
			if (iDownload != null) {
				iDownload.onConnectingStarted(title, message);	
			}
			
		} else if (action.equals("com.sydelix.downloadservice.action.download.canceled")) {
			MLog.d(TAG, "DS_ACTION_DOWNLOAD_CANCELED");
			if (iDownload != null) {
				iDownload.onDownloadCanceled();
			}
			
		} else if (action.equals("com.sydelix.downloadservice.action.download.complete")) {
			MLog.d(TAG, "DS_ACTION_DOWNLOAD_COMPLETE");
			String message = intent.getExtras().getString("Message");
			// A true Message_hide extra suppresses the completion callback. A missing extra reads
			// as false, so completion is reported by default.
			boolean hide = intent.getExtras().getBoolean("Message_hide");
			if (iDownload != null && !hide) {
				iDownload.onDownloadComplete(message);
			}
			
		} else if (action.equals("com.sydelix.downloadservice.action.download.started")) {
			MLog.d(TAG, "DS_ACTION_DOWNLOAD_STARTED");
			String title = intent.getExtras().getString("Tittle");
			String message = intent.getExtras().getString("Message");
			// Missing size extras fall back to 0 here and in the progress branch below.
			int downloadSize = intent.getExtras().getInt("DownloadSize", 0);
			int totalSize = intent.getExtras().getInt("TotalSize", 0);
			if (iDownload != null) {
				iDownload.onDownloadStarted(title, message, downloadSize,
						totalSize);
			}
			
		} else if (action.equals("com.sydelix.downloadservice.action.encountered.error")) {
			MLog.d(TAG, "DS_ACTION_ENCOUNTERED_ERROR");
			String message = intent.getExtras().getString("Message");
			if (iDownload != null) {
				iDownload.onEncounteredError(message);
			}
			
		} else if (action.equals("com.sydelix.downloadservice.action.update.progressbar")) {
			MLog.d(TAG, "DS_ACTION_UPDATE_PROGRESS_BAR");
			int downloadSize = intent.getExtras().getInt("DownloadSize", 0);
			int totalSize = intent.getExtras().getInt("TotalSize", 0);			
			if (iDownload != null) {
				iDownload.onUpdateProgressBar(downloadSize, totalSize);
			}
		}
	}
	
	/**
	 * Registration happens only in this method, so the receiver hears nothing until it is called.
	 * Each call registers this receiver with the activity again.
	 */
	public void setIDownload(Activity activity, IDownload iDownload) {
		this.iDownload = iDownload;
		registerDownloadReceiver(activity, this);
	}
	
	private void registerDownloadReceiver(Activity instance, BroadcastReceiver receiver){
			// The filter lists exactly the actions that onReceive branches on, so an action added
			// to one must also be added to the other.
			IntentFilter intentFilter = new IntentFilter();
			// Actions broadcast by the download service
			intentFilter.addAction("com.sydelix.downloadservice.action.connecting.started");
			intentFilter.addAction("com.sydelix.downloadservice.action.download.canceled");
			intentFilter.addAction("com.sydelix.downloadservice.action.download.complete");
			intentFilter.addAction("com.sydelix.downloadservice.action.download.started");
			intentFilter.addAction("com.sydelix.downloadservice.action.encountered.error");
			intentFilter.addAction("com.sydelix.downloadservice.action.update.progressbar");
			
			instance.registerReceiver(receiver, intentFilter);
	}
}
