/*
 * Connectivity checks through ConnectivityManager. isOnline asks whether the active network is
 * connected, and isWifiAvailable whether the Wi-Fi network is. Both answer false when there is no
 * such network.
 */
package com.ralnevan.android.cn.autoupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtils {
	static boolean isOnline(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static boolean isWifiAvailable(Context context) {
		NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
