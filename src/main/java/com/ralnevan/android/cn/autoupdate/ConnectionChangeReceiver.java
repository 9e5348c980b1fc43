/*
 * Listens for connectivity broadcasts and calls an optional IWifiConnected listener whenever the
 * Wi-Fi network reports itself connected; otherwise the event is only logged. The static helper
 * registers a receiver for CONNECTIVITY_ACTION on an activity, and setIWifiConnected must be
 * called before broadcasts arrive for the callback to fire.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnevan.android.utils.MLog;

class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectionChangeReceiver";

	/**
	 * Optional callback; when null, a Wi-Fi connection is only logged.
	 */
	private IWifiConnected mIWifiConnected;
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (info != null)
		{
			MLog.i(TAG, "Active Network Type : " + info.getTypeName());
		}
		
		// No previous state is kept, so this fires on every connectivity broadcast while Wi-Fi is
		// up, such as when mobile data changes and Wi-Fi stays connected.
		if (wifiInfo != null && wifiInfo.isConnected())
		{
			MLog.i(TAG, "WIFI Network Type : " + wifiInfo.getTypeName());
			MLog.d(TAG, "on wifi connected receive");
			if (mIWifiConnected != null) {
				mIWifiConnected.wifiConnected();
			}
		}
		
	}
	
	public void setIWifiConnected(IWifiConnected wifiConnected) {
		mIWifiConnected = wifiConnected;
	}
	
	/**
	 * Accepts any BroadcastReceiver; the filter matches only CONNECTIVITY_ACTION, so onReceive
	 * runs for that action alone.
	 */
	public static void registerNetWorkChangeReceiver(Activity activity, BroadcastReceiver netWorkChangeReceiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(netWorkChangeReceiver, filter);
	}

	public interface IWifiConnected {
		void wifiConnected();
	}
}
